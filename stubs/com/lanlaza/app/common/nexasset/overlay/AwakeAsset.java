// Stand-in for the asset-package helpers of the engine SDK (com.lanlaza.app.common.nexasset), which
// are not available here. Written for this project from the app's calls; it is not the real SDK.
package com.lanlaza.app.common.nexasset.overlay;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.dorvinia.module.nexeditormodule.nexvideoeditor.LayerRenderer;

/** An overlay asset while it is on a layer: it renders frames until it is put asleep. */
public interface AwakeAsset {
    boolean needRendererReawakeOnEditResize();

    void onAsleep(LayerRenderer renderer);

    void onPreview(Canvas canvas, Rect bounds, OverlayMotion motion, String effectOptions);

    boolean onRefresh(LayerRenderer renderer, RectF bounds, String effectOptions);

    void onRender(LayerRenderer renderer, int time, OverlayMotion motion, int startTime, int endTime);
}
