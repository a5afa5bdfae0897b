/*
 * Holds one asset item's info for overlay subclasses and opens that item's asset package when
 * asked.
 */
package com.lanlaza.app.common.nexasset.overlay.impl;

import com.dorvinia.module.nexeditormodule.config.DorviNiaSingleTon;
import com.lanlaza.app.common.nexasset.assetpackage.AssetItemInfo;
import com.lanlaza.app.common.nexasset.assetpackage.AssetPackageReader;
import com.lanlaza.app.common.nexasset.overlay.OverlayAsset;

import java.io.IOException;

public abstract class AbstractOverlayAsset implements OverlayAsset {
    private final AssetItemInfo itemInfo;

    public AbstractOverlayAsset(AssetItemInfo itemInfo) {
        this.itemInfo = itemInfo;
    }

    /**
     * Each call opens a new reader from the application context, the item's package URI and its
     * package's asset id, and any IOException goes to the caller.
     */
    protected AssetPackageReader getAssetPackageReader() throws IOException {
        return AssetPackageReader.open(DorviNiaSingleTon.getApplicationInstance().getApplicationContext(),
                itemInfo.getPackageURI(),
                itemInfo.getAssetPackage().getAssetId());
    }

    protected AssetItemInfo getItemInfo() {
        return itemInfo;
    }
}
