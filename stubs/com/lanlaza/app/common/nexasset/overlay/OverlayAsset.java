// Stand-in for the asset-package helpers of the engine SDK (com.lanlaza.app.common.nexasset), which
// are not available here. Written for this project from the app's calls; it is not the real SDK.
package com.lanlaza.app.common.nexasset.overlay;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.dorvinia.module.nexeditormodule.nexvideoeditor.LayerRenderer;

import java.util.Map;

/** An overlay that an asset item draws; onAwake gives the instance that renders frames. */
public interface OverlayAsset {
    void onPreview(Canvas canvas, Rect bounds, String effectOptions, Map<String, String> parameters, OverlayMotion motion);

    AwakeAsset onAwake(LayerRenderer renderer, RectF bounds, String effectOptions, Map<String, String> parameters);

    int getIntrinsicWidth();

    int getIntrinsicHeight();

    int getDefaultDuration();
}
