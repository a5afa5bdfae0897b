package com.lanlaza.app.common.nexasset.assetpackage;

/**
 * Value kinds an item parameter can take, as returned by AssetItemDefinition.getType.
 */
public enum ItemParameterType {
    TEXT,
    RGB,
    RGBA,
    XY,
    XYZ,
    RECT,
    RANGE,
    CHOICE,
    IMAGE,
    SWITCH,
    TYPEFACE,
}
