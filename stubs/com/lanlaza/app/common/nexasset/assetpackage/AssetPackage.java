// Stand-in for the asset-package helpers of the engine SDK (com.lanlaza.app.common.nexasset), which
// are not available here. Written for this project from the app's calls; it is not the real SDK.
package com.lanlaza.app.common.nexasset.assetpackage;

import java.io.File;

/** One installed package: its asset id and the folder it was unpacked into. */
public class AssetPackage {
    private final String assetId;
    private final File root;

    AssetPackage(String assetId, File root) {
        this.assetId = assetId;
        this.root = root;
    }

    public String getAssetId() {
        return assetId;
    }

    String getPackageURI() {
        return root.toURI().toString();
    }
}
