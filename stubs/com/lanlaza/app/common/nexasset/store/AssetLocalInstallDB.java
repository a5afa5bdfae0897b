// Stand-in for the asset-package helpers of the engine SDK (com.lanlaza.app.common.nexasset), which
// are not available here. Written for this project from the app's calls; it is not the real SDK.
package com.lanlaza.app.common.nexasset.store;

import com.dorvinia.module.nexeditormodule.config.DorviNiaSingleTon;
import com.lanlaza.app.common.nexasset.store.json.AssetStoreAPIData;

import java.io.File;

/** Where locally installed packages go, and what the installer records of each. */
public class AssetLocalInstallDB {
    private AssetLocalInstallDB() {
    }

    /** A folder in the app's internal files; needs the engine SDK initialised. */
    public static String getInstalledAssetPath() {
        return new File(DorviNiaSingleTon.getApplicationInstance().getFilesDir(), "installedAssets").getAbsolutePath();
    }

    public static class internalStoreAssetInfo {
        private final AssetStoreAPIData.AssetInfo assetInfo;

        public internalStoreAssetInfo(AssetStoreAPIData.AssetInfo assetInfo) {
            this.assetInfo = assetInfo;
        }

        public String getAssetIdx() {
            return assetInfo.idx;
        }
    }
}
