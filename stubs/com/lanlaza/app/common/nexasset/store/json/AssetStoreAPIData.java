// Stand-in for the asset-package helpers of the engine SDK (com.lanlaza.app.common.nexasset), which
// are not available here. Written for this project from the app's calls; it is not the real SDK.
package com.lanlaza.app.common.nexasset.store.json;

/** The asset store's data as read (with Gson) from a package's JSON. */
public class AssetStoreAPIData {
    public static class AssetInfo {
        /** The asset's index in the store; names the installed folder and thumbnail. */
        public String idx;
    }
}
