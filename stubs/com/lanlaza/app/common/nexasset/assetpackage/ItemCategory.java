// Stand-in for the asset-package helpers of the engine SDK (com.lanlaza.app.common.nexasset), which
// are not available here. Written for this project from the app's calls; it is not the real SDK.
package com.lanlaza.app.common.nexasset.assetpackage;

/**
 * An item's category: the first segment of its root in the package's packageinfo.json (as in the
 * app's own template packages, for example "overlay/stars").
 */
public enum ItemCategory {
    background,
    overlay,
    effect,
    transition,
    unknown
}
