// Stand-in for the video/audio engine SDK (com.lanlaza.nexeditorsdk), which is not available here.
// Written for this project from the app's calls; it is not the real SDK.
package com.lanlaza.nexeditorsdk;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Finds overlay effects by id: the engine's own full-frame blur, and the bundled asset items of
 * category effect or overlay (see nexAssetPackageManager). Each look-up returns a new
 * nexOverlayFilter, so settings made on one don't leak into the next.
 */
public class nexEffectLibrary {
    static final String BLUR_ALL = "com.lanlaza.csd.blurall";

    private static nexEffectLibrary sInstance;

    private final Context mContext;

    private nexEffectLibrary(Context context) {
        mContext = context;
    }

    public static synchronized nexEffectLibrary getEffectLibrary(Context context) {
        Context c = context != null ? context : nexApplicationConfig.getAppContext();
        if (sInstance == null || (sInstance.mContext == null && c != null)) {
            sInstance = new nexEffectLibrary(c);
        }
        return sInstance;
    }

    /** Null when no effect has that id. */
    public nexOverlayFilter findOverlayEffectById(String id) {
        if (id == null) {
            return null;
        }
        nexAspectProfile canvas = nexApplicationConfig.getAspectProfile();
        if (BLUR_ALL.equals(id)) {
            nexEffectOptions options = new nexEffectOptions();
            options.add(new nexEffectOptions.RangeOpt("range:blur_strength", "Blur Strength", 0, 100, 0));
            return new nexOverlayFilter(id, canvas.getWidth(), canvas.getHeight(), options);
        }
        nexAssetPackageManager.Item item = nexAssetPackageManager.getAssetPackageManager(mContext).getInstalledAssetItemById(id);
        if (item == null || (item.category() != nexAssetPackageManager.Category.effect
                && item.category() != nexAssetPackageManager.Category.overlay)) {
            return null;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        String media = item.mediaAssetPath();
        if (media != null && mContext != null) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = mContext.getAssets().open(media)) {
                BitmapFactory.decodeStream(in, null, bounds);
            } catch (IOException ignored) {
            }
            if (bounds.outWidth > 0 && bounds.outHeight > 0) {
                width = bounds.outWidth;
                height = bounds.outHeight;
            }
        }
        return new nexOverlayFilter(id, width, height, new nexEffectOptions());
    }
}
