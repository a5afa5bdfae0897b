// Stand-in for the video/audio engine SDK (com.lanlaza.nexeditorsdk), which is not available here.
// Written for this project from the app's calls; it is not the real SDK.
package com.lanlaza.nexeditorsdk;

import android.content.Context;
import android.content.res.AssetManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The asset items bundled with the app, read from its assets in the layout the app's template
 * loader uses: kmassets/&lt;package&gt;/packageinfo.json lists "itemRoots", and each
 * &lt;root&gt;/_info.json gives the item's "id" and "filename". An item's category is the first
 * segment of its root (for example "background/sunset").
 */
public class nexAssetPackageManager {
    public enum Category {
        background,
        overlay,
        effect,
        unknown
    }

    public static class Item {
        private final String mId;
        private final Category mCategory;
        private final String mDirectory;
        private final String mFilename;

        Item(String id, Category category, String directory, String filename) {
            mId = id;
            mCategory = category;
            mDirectory = directory;
            mFilename = filename;
        }

        public Category category() {
            return mCategory;
        }

        String getId() {
            return mId;
        }

        /** Path inside the app's assets of the item's media file, or null when it names none. */
        String mediaAssetPath() {
            return mFilename == null ? null : mDirectory + "/" + mFilename;
        }
    }

    private static final String ROOT = "kmassets";
    private static nexAssetPackageManager sInstance;

    private final Map<String, Item> mItems = new HashMap<>();

    private nexAssetPackageManager(Context context) {
        if (context != null) {
            scan(context.getAssets());
        }
    }

    /** Scans the app's assets once; a null context gives a manager with no items. */
    public static synchronized nexAssetPackageManager getAssetPackageManager(Context context) {
        if (sInstance == null || (sInstance.mItems.isEmpty() && context != null)) {
            sInstance = new nexAssetPackageManager(context);
        }
        return sInstance;
    }

    /** Null when no bundled item has that id. */
    public Item getInstalledAssetItemById(String id) {
        return id == null ? null : mItems.get(id);
    }

    /** The asset path (for AssetManager.open) of the item's media file; null when unknown. */
    public static String getPreloadedMediaAppAssetPath(Context context, String id) {
        Item item = getAssetPackageManager(context).getInstalledAssetItemById(id);
        return item == null ? null : item.mediaAssetPath();
    }

    private void scan(AssetManager assets) {
        String[] packages;
        try {
            packages = assets.list(ROOT);
        } catch (IOException e) {
            return;
        }
        if (packages == null) {
            return;
        }
        for (String pkg : packages) {
            String pkgDir = ROOT + "/" + pkg;
            JSONObject info = readJson(assets, pkgDir + "/packageinfo.json");
            JSONArray roots = info == null ? null : info.optJSONArray("itemRoots");
            if (roots == null) {
                continue;
            }
            for (int i = 0; i < roots.length(); i++) {
                String root = roots.optString(i, "");
                String dir = pkgDir + "/" + root;
                JSONObject itemInfo = readJson(assets, dir + "/_info.json");
                String id = itemInfo == null ? null : itemInfo.optString("id", null);
                if (id == null) {
                    continue;
                }
                String filename = itemInfo.optString("filename", null);
                mItems.put(id, new Item(id, categoryOf(root), dir, filename));
            }
        }
    }

    private static Category categoryOf(String root) {
        int slash = root.indexOf('/');
        String head = slash < 0 ? root : root.substring(0, slash);
        for (Category c : Category.values()) {
            if (c.name().equals(head)) {
                return c;
            }
        }
        return Category.unknown;
    }

    private static JSONObject readJson(AssetManager assets, String path) {
        try (InputStream in = assets.open(path)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                bytes.write(buf, 0, n);
            }
            return new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            return null;
        }
    }
}
