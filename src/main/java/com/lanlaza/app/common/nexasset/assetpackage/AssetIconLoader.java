/*
 * Turns an asset item's icon or thumbnail file into an ARGB_8888 bitmap. Both public methods only
 * pick the path and pass it to loadBitmap. loadBitmap opens the file through the package reader,
 * renders SVG from a parsed Picture or decodes other images, then whitens transition icons. A
 * missing file gives null, and other failures are logged.
 */
package com.lanlaza.app.common.nexasset.assetpackage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.Log;

import com.larvalabs.svgandroid.SVGParser;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class AssetIconLoader {

    public static Bitmap loadIcon(Context context, AssetItemInfo item, int aspectXtoY, int baseline) throws IOException {

        String iconPath = item.getIconPath();

        return loadBitmap(context, item, iconPath, aspectXtoY, baseline);
    }

    public static Bitmap loadThumb(Context context, AssetItemInfo item, int aspectXtoY, int baseline) throws IOException {

        String iconPath = item.getThumbPath();

        return loadBitmap(context, item, iconPath, aspectXtoY, baseline);
    }


    private static Bitmap loadBitmap(Context context, AssetItemInfo item, String path, int aspectXtoY, int baseline) throws IOException {
        AssetPackage ap = item.getAssetPackage();
        AssetPackageReader apr = AssetPackageReader.getReader(context, item.getPackageURI(), ap.getAssetId());
        InputStream is;
        // Only a missing file becomes null here; other IOExceptions from opening the file reach
        // the caller.
        try {
            is = apr.openFile(path);
        } catch (FileNotFoundException e) {
            return null;
        }

        Canvas canvas = null;

        Bitmap icon = null;
        try {

            // Locale.ENGLISH keeps this extension check from changing under locales with special
            // case rules, such as Turkish.
            if (path.toLowerCase(Locale.ENGLISH).endsWith(".svg")) {
                com.larvalabs.svgandroid.b parse = SVGParser.a(is);
                Picture pic = parse.b();

                // When both values are positive, width becomes aspectXtoY and height keeps the
                // picture's ratio: a 200x100 picture with 64 gives 64x32. baseline only gates this
                // branch.
                if (aspectXtoY > 0 && baseline > 0) {
                    int width = aspectXtoY;
                    int iw, ih;

                    iw = width;
                    ih = (int) (((float) iw / (float) pic.getWidth()) * (float) pic.getHeight());

                    icon = Bitmap.createBitmap(iw, ih, Bitmap.Config.ARGB_8888);

                    canvas = new Canvas(icon);
                    canvas.drawPicture(pic,
                            new RectF(0, 0, iw, ih));
                } else {
                    icon = Bitmap.createBitmap(pic.getWidth(), pic.getHeight(), Bitmap.Config.ARGB_8888);

                    canvas = new Canvas(icon);
                    pic.draw(canvas);
                }
            } else {
                // Copying makes the bitmap mutable so the transition fill below can draw on it.
                // For an undecodable stream, decodeStream yields null, the copy call throws, and
                // the catch leaves icon null.
                icon = BitmapFactory.decodeStream(is).copy(Bitmap.Config.ARGB_8888, true);
            }
        } catch (Exception e) {
            Log.e("IconHelper", e.getMessage(), e);
        } finally {
            is.close();

            // Transition icons are drawn as a white silhouette
            if (icon != null && item.getCategory() == ItemCategory.transition) {
                Paint p = new Paint();
                if (canvas == null) {
                    canvas = new Canvas(icon);
                }
                p.setColor(0xFFFFFFFF);
                // SRC_IN keeps each pixel's existing alpha and replaces its color with opaque
                // white, so transparent areas stay transparent.
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawRect(
                        0, 0,
                        icon.getWidth(),
                        icon.getHeight(),
                        p
                );
            }
        }
        return icon;
    }
}
