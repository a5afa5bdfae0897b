package com.lanlaza.app.common.nexasset.assetpackage;

/**
 * Supplies a category alias string for whatever implements it.
 */
public interface CategoryAliasProvider {
    String getCategoryAlias();
}
