package com.lanlaza.app.common.nexasset.assetpackage;

import java.util.List;

/**
 * Package contents: page and item counts, intrinsic size, and item definitions.
 */
public interface AssetPackageContents {
    int getPageCount();

    int getItemCount();

    int getIntrinsicWidth();

    int getIntrinsicHeight();

    List<AssetItemDefinition> getItems();
}
