package com.lanlaza.app.common.nexasset.assetpackage;

/**
 * Source an asset package was installed from; ordinals follow declaration order.
 */
public enum InstallSourceType {
    STORE,
    FOLDER,
    APP_ASSETS,
}
