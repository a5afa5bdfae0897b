/*
 * Overlay asset whose drawing is handed to the editor's NexEDL effect rather than done on a
 * canvas. The constructor reads the item definition's intrinsic size, and if that read fails the
 * size stays 0 and the size getters fall back to 1280x720. onAwake returns an AwakeAsset that
 * creates the effect on its first render for the renderer's mode. It draws using the bound and
 * options last set by onRefresh and releases the effect in onAsleep. Effect ids live in one array
 * on the asset, so every AwakeAsset from the same instance shares and reuses them.
 */
package com.lanlaza.app.common.nexasset.overlay.impl;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.dorvinia.module.nexeditormodule.config.EditorGlobal;
import com.dorvinia.module.nexeditormodule.config.DorviNiaSingleTon;
import com.dorvinia.module.nexeditormodule.nexvideoeditor.LayerRenderer;
import com.dorvinia.module.nexeditormodule.nexvideoeditor.NexEditor;
import com.lanlaza.app.common.nexasset.assetpackage.AssetDrawableLoader;
import com.lanlaza.app.common.nexasset.assetpackage.AssetItemInfo;
import com.lanlaza.app.common.nexasset.assetpackage.AssetPackageContents;
import com.lanlaza.app.common.nexasset.overlay.AwakeAsset;
import com.lanlaza.app.common.nexasset.overlay.OverlayMotion;

import java.io.IOException;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/********************************************************************
//
//
//                  NexEDLOverlayAsset Class
//
********************************************************************/
public class NexEDLOverlayAsset extends AbstractOverlayAsset {
    private static final String LOG_TAG = "NexEDLOverlayAsset";
    /**
     * One effect id per render mode id, where -1 means none was created. With two slots, any mode
     * id other than 0 or 1 throws ArrayIndexOutOfBoundsException.
     */
    private int[] effect_id_ = {-1, -1};
    private int height;
    /**
     * Passed as the last argument of every drawNexEDL call.
     */
    private int mode = 0;
    private int width;


    /* Constructor */
    public NexEDLOverlayAsset(final AssetItemInfo itemInfo) {
        super(itemInfo);
        try {
            // If an XmlPullParserException or IOException is thrown, it is only logged, width and
            // height keep their default 0, and construction still succeeds.
            AssetPackageContents itemdef = AssetDrawableLoader.load(DorviNiaSingleTon.getApplicationInstance().getApplicationContext(), itemInfo.getId());
            NexEDLOverlayAsset.this.width = itemdef.getIntrinsicWidth();
            NexEDLOverlayAsset.this.height = itemdef.getIntrinsicHeight();
            Log.d(LOG_TAG, "Read itemdef: " + itemInfo.getId() + " : w,h=" + itemdef.getIntrinsicWidth() + "," + itemdef.getIntrinsicHeight());
        } catch (XmlPullParserException e) {
            Log.e(LOG_TAG, "Error reading itemdef: " + itemInfo.getId(), e);
        } catch (IOException e) {
            Log.e(LOG_TAG, "Error reading itemdef: " + itemInfo.getId(), e);
        }
    }

    /* OVERRIDE - void onPreview(Canvas, Rect, String, Map<String, String>, OverlayMotion) */
    @Override
    public void onPreview(Canvas canvas, Rect rect, String str, Map<String, String> map, OverlayMotion motion) {
        // Canvas previews draw nothing.
        return;
    }

    /* OVERRIDE - AwakeAsset onAwake(LayerRenderer, RectF, String, Map<String, String>) */
    @Override
    public AwakeAsset onAwake(final LayerRenderer layerrenderer, final RectF rectf, final String effectOptions, final Map<String, String> map) {
        return new AwakeAsset() {
            // These start as the values given to onAwake, and onRefresh replaces them.
            private RectF currentBound = rectf;
            private String currentEffectOptions = effectOptions;

            @Override
            public boolean needRendererReawakeOnEditResize() {
                return false;
            }

            @Override
            public void onAsleep(LayerRenderer layerrenderer) {
                NexEditor nexeditor = EditorGlobal.getNexEditor();
                // Releases only when this mode has an id. Resetting it to -1 lets a later onRender
                // create a fresh effect.
                if (nexeditor != null && NexEDLOverlayAsset.this.effect_id_[layerrenderer.getRenderMode().id] >= 0) {
                    nexeditor.releaseNexEDLJ(NexEDLOverlayAsset.this.effect_id_[layerrenderer.getRenderMode().id], layerrenderer.getRenderMode().id);
                    NexEDLOverlayAsset.this.effect_id_[layerrenderer.getRenderMode().id] = -1;
                }
            }

            @Override
            public void onPreview(Canvas canvas, Rect rect, OverlayMotion overlaymotion,
                                  String s) {
                return;
            }

            @Override
            public boolean onRefresh(LayerRenderer layerrenderer, RectF rectf,
                                     String s) {
                // It only stores the new values, which onRender picks up on the next frame.
                this.currentEffectOptions = s;
                this.currentBound = rectf;
                return true;
            }

            @Override
            public void onRender(LayerRenderer layerrenderer, int i,
                                 OverlayMotion overlaymotion, int j,
                                 int k) {
                // The effect is created lazily. If the editor is null, the slot stays -1, this
                // frame draws nothing, and creation is tried again on the next render.
                if (NexEDLOverlayAsset.this.effect_id_[layerrenderer.getRenderMode().id] < 0) {
                    NexEditor nexeditor = EditorGlobal.getNexEditor();
                    if (nexeditor != null) {
                        NexEDLOverlayAsset.this.effect_id_[layerrenderer.getRenderMode().id] = nexeditor.createNexEDLJ(NexEDLOverlayAsset.this.getItemInfo().getId(), layerrenderer.getRenderMode().id);
                    }
                }
                // This check runs again because createNexEDLJ may return a negative id, and
                // drawing is skipped in that case.
                if (NexEDLOverlayAsset.this.effect_id_[layerrenderer.getRenderMode().id] >= 0) {
                    // The draw receives the bound as left, top, right and bottom, along with the
                    // renderer's current time and alpha.
                    layerrenderer.drawNexEDL(NexEDLOverlayAsset.this.effect_id_[layerrenderer.getRenderMode().id], this.currentEffectOptions, layerrenderer.getCurrentTime(), j, k, this.currentBound.left, this.currentBound.top, this.currentBound.right, this.currentBound.bottom, layerrenderer.getAlpha(),
                            NexEDLOverlayAsset.this.mode);
                }
            }
        };
    }

    /* OVERRIDE - int	getIntrinsicHeight() */
    @Override
    public int getIntrinsicHeight() {
        // If either size is non-positive, both getters fall back. For example, w=640 and h=0 gives
        // 720 here and 1280 from getIntrinsicWidth, not 640.
        if (this.width <= 0 || this.height <= 0) {
            return 720;
        }
        return this.height;
    }

    /* OVERRIDE - int	getIntrinsicWidth() */
    @Override
    public int getIntrinsicWidth() {
        if (this.width <= 0 || this.height <= 0) {
            return 1280;
        }
        return this.width;
    }

    @Override
    public int getDefaultDuration() {
        return 0;
    }


    /* getter */
    public int getMode() {
        return this.mode;
    }

    /* setter */
    public void setMode(int value) {
        this.mode = value;
    }

}
