package com.lanlaza.app.common.nexasset.assetpackage;

/**
 * Fixed set of asset category names; reordering the constants changes their ordinal values.
 */
public enum AssetCategoryAlias {
    Effect,
    Transition,
    Font,
    Overlay,
    Audio,
    Template,
    ClipGraphics,
    TextEffect,
    Collage,
    StaticCollage,
    DynamicCollage,
    BeatTemplate,
}
