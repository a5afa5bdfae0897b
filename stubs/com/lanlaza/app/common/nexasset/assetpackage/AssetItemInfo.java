// Stand-in for the asset-package helpers of the engine SDK (com.lanlaza.app.common.nexasset), which
// are not available here. Written for this project from the app's calls; it is not the real SDK.
package com.lanlaza.app.common.nexasset.assetpackage;

/** One item of an installed package; the paths are relative to the package folder. */
public class AssetItemInfo {
    private final AssetPackage assetPackage;
    private final String id;
    private final ItemCategory category;
    private final String filePath;
    private final String iconPath;
    private final String thumbPath;

    AssetItemInfo(AssetPackage assetPackage, String id, ItemCategory category, String filePath,
                  String iconPath, String thumbPath) {
        this.assetPackage = assetPackage;
        this.id = id;
        this.category = category;
        this.filePath = filePath;
        this.iconPath = iconPath;
        this.thumbPath = thumbPath;
    }

    public String getId() {
        return id;
    }

    public ItemCategory getCategory() {
        return category;
    }

    public AssetPackage getAssetPackage() {
        return assetPackage;
    }

    public String getPackageURI() {
        return assetPackage.getPackageURI();
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    /** The item's definition file (the "filename" of its _info.json), or null. */
    String getFilePath() {
        return filePath;
    }
}
