// Stand-in for the asset-package helpers of the engine SDK (com.lanlaza.app.common.nexasset), which
// are not available here. Written for this project from the app's calls; it is not the real SDK.
package com.lanlaza.app.common.nexasset.assetpackage;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Reads an installed item's definition file, an XML document whose root element carries the
 * drawable's "width" and "height". Only the size is read: the app asks for nothing else, so the
 * pages and parameter definitions are not part of the stand-in.
 */
public final class AssetDrawableLoader {
    private AssetDrawableLoader() {
    }

    public static AssetPackageContents load(Context context, String itemId) throws XmlPullParserException, IOException {
        AssetItemInfo item = AssetPackageManager.getInstance(context).getInstalledItemById(itemId);
        if (item == null) {
            throw new FileNotFoundException("No installed item " + itemId);
        }
        AssetPackageReader reader = AssetPackageReader.open(context, item.getPackageURI(), item.getAssetPackage().getAssetId());
        try (InputStream in = reader.openFile(item.getFilePath())) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            parser.nextTag();
            return new Contents(intAttribute(parser, "width"), intAttribute(parser, "height"));
        }
    }

    /** A missing or malformed number reads as 0. */
    private static int intAttribute(XmlPullParser parser, String name) {
        try {
            return Integer.parseInt(parser.getAttributeValue(null, name).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static final class Contents implements AssetPackageContents {
        private final int width;
        private final int height;

        Contents(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public int getIntrinsicWidth() {
            return width;
        }

        @Override
        public int getIntrinsicHeight() {
            return height;
        }

        @Override
        public int getPageCount() {
            throw new UnsupportedOperationException("The stand-in reads only the drawable's size");
        }

        @Override
        public int getItemCount() {
            throw new UnsupportedOperationException("The stand-in reads only the drawable's size");
        }

        @Override
        public List<AssetItemDefinition> getItems() {
            throw new UnsupportedOperationException("The stand-in reads only the drawable's size");
        }
    }
}
