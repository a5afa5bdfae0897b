// Stand-in for the asset-package helpers of the engine SDK (com.lanlaza.app.common.nexasset), which
// are not available here. Written for this project from the app's calls; it is not the real SDK.
package com.lanlaza.app.common.nexasset.assetpackage;

import android.content.Context;

import com.lanlaza.app.common.nexasset.store.AssetLocalInstallDB;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The packages installed while the app runs (kept in memory only). A package folder has the
 * layout of the app's own template packages: packageinfo.json lists "itemRoots", and each
 * root's _info.json gives the item's "id", "filename" and "icon" (and "thumbnail", else the icon).
 */
public class AssetPackageManager {
    private static AssetPackageManager sInstance;

    private final Map<String, AssetItemInfo> items = new HashMap<>();

    private AssetPackageManager() {
    }

    public static synchronized AssetPackageManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AssetPackageManager();
        }
        return sInstance;
    }

    /** Registers every item of the unpacked package; fails when a file is missing or unreadable. */
    public synchronized void installPackage(File packageDir, File thumbnail,
                                            AssetLocalInstallDB.internalStoreAssetInfo info) throws IOException {
        if (!thumbnail.isFile()) {
            throw new FileNotFoundException("Thumbnail missing: " + thumbnail);
        }
        AssetPackage assetPackage = new AssetPackage(info.getAssetIdx(), packageDir);
        Map<String, AssetItemInfo> found = new HashMap<>();
        try {
            JSONArray roots = readJson(new File(packageDir, "packageinfo.json")).getJSONArray("itemRoots");
            for (int i = 0; i < roots.length(); i++) {
                String root = roots.getString(i);
                JSONObject itemInfo = readJson(new File(new File(packageDir, root), "_info.json"));
                String icon = pathIn(root, itemInfo.optString("icon", null));
                found.put(itemInfo.getString("id"), new AssetItemInfo(assetPackage, itemInfo.getString("id"),
                        categoryOf(root), pathIn(root, itemInfo.optString("filename", null)), icon,
                        itemInfo.has("thumbnail") ? pathIn(root, itemInfo.getString("thumbnail")) : icon));
            }
        } catch (JSONException e) {
            throw new IOException("Bad package description in " + packageDir, e);
        }
        items.putAll(found);
    }

    /** Null when no installed package has an item with that id. */
    synchronized AssetItemInfo getInstalledItemById(String id) {
        return items.get(id);
    }

    private static String pathIn(String root, String name) {
        return name == null ? null : root + "/" + name;
    }

    private static ItemCategory categoryOf(String root) {
        int slash = root.indexOf('/');
        String head = slash < 0 ? root : root.substring(0, slash);
        for (ItemCategory category : ItemCategory.values()) {
            if (category.name().equals(head)) {
                return category;
            }
        }
        return ItemCategory.unknown;
    }

    private static JSONObject readJson(File file) throws IOException, JSONException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                bytes.write(buf, 0, n);
            }
            return new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        }
    }
}
