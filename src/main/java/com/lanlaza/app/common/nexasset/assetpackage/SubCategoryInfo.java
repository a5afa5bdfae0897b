package com.lanlaza.app.common.nexasset.assetpackage;

import java.util.Map;

/**
 * Sub-category data: a numeric id, an alias, and a string-to-string name map.
 */
public interface SubCategoryInfo {
    long getSubCategoryId();
    String getSubCategoryAlias();
    Map<String, String> getSubCategoryName();
}
