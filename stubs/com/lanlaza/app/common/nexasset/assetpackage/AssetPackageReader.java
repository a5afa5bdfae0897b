// Stand-in for the asset-package helpers of the engine SDK (com.lanlaza.app.common.nexasset), which
// are not available here. Written for this project from the app's calls; it is not the real SDK.
package com.lanlaza.app.common.nexasset.assetpackage;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

/** Reads the files of an installed (unpacked) package, given the package folder's file: URI. */
public class AssetPackageReader {
    private final File root;

    private AssetPackageReader(File root) {
        this.root = root;
    }

    public static AssetPackageReader getReader(Context context, String packageURI, String assetId) throws IOException {
        return open(context, packageURI, assetId);
    }

    /** Fails when the URI is not a file: URI of an existing folder. */
    public static AssetPackageReader open(Context context, String packageURI, String assetId) throws IOException {
        File root;
        try {
            root = new File(URI.create(packageURI));
        } catch (RuntimeException e) {
            throw new IOException("Package " + assetId + " has no folder: " + packageURI, e);
        }
        if (!root.isDirectory()) {
            throw new FileNotFoundException("Package " + assetId + " folder missing: " + root);
        }
        return new AssetPackageReader(root);
    }

    /** A path that is null or leads out of the package folder is not found. */
    public InputStream openFile(String path) throws IOException {
        if (path == null) {
            throw new FileNotFoundException("No file named");
        }
        File file = new File(root, path);
        if (!file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
            throw new FileNotFoundException("Outside the package: " + path);
        }
        return new FileInputStream(file);
    }
}
