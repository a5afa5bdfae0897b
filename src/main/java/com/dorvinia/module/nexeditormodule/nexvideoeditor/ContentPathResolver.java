package com.dorvinia.module.nexeditormodule.nexvideoeditor;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class ContentPathResolver implements Closeable {
    private static final String TAG = "ContentPathResolve";

    /**
     * Shared across every resolver and thread-unaware; keys are the converted content URI strings,
     * values the DATA column path last read for them.
     */
    private static WeakHashMap<String, String> absPathCache = new WeakHashMap<>();
    /**
     * Upper bound checked in getContentPath before each insert; reaching it evicts one entry
     * first.
     */
    private static final int iMaxCacheCount = 64;

    /**
     * Null for path-backed resolvers, after close(), after a successful delete(), and for
     * read-only bExtra lookups, which query metadata without opening anything.
     */
    private ParcelFileDescriptor pfd;
    private String directPath;
    private Uri uri;
    private String displayName;
    /**
     * Selects the writefd form over the sharedfd form in getNativePath; only the
     * getCreateContentPath factories set it true.
     */
    private boolean writeAble = false;
    private String absolutePath = null;

    private ContentType ctype;
    /**
     * Constant false, so direct-path and sharedfd/writefd inputs are kept as path strings and the
     * descriptor-opening branches in getContentPath never run.
     */
    private static final Boolean convertPathToParcelFileDescriptor = false;

    /**
     * Used when a MediaStore query may have yielded the DATA path; directPath stays null so
     * getNativePath falls through to the descriptor.
     */
    private ContentPathResolver(ParcelFileDescriptor pfd, Uri uri, String displayName, ContentType type,
                                boolean writeAble, String absolutePath) {
        this.pfd = pfd;
        this.directPath = null;
        this.uri = uri;
        this.writeAble = writeAble;
        this.displayName = displayName;
        this.ctype = type;
        this.absolutePath = absolutePath;
    }

    /**
     * Same as the six-argument form but leaves absolutePath null.
     */
    private ContentPathResolver(ParcelFileDescriptor pfd, Uri uri, String displayName, ContentType type,
                                boolean writeAble) {
        this.pfd = pfd;
        this.directPath = null;
        this.uri = uri;
        this.writeAble = writeAble;
        this.displayName = displayName;
        this.ctype = type;
    }

    /**
     * Path-backed form: absolutePath mirrors directPath, and getNativePath returns the path
     * unchanged.
     */
    private ContentPathResolver(String directPath, Uri uri, String displayName, ContentType type, boolean writeAble) {
        this.pfd = null;
        this.directPath = directPath;
        this.uri = uri;
        this.writeAble = writeAble;
        this.displayName = displayName;
        this.ctype = type;
        this.absolutePath = directPath;
    }

    private static final String CONTENT_URI_SCHEME      = "content";
    private static final String KMM_URI_SCHEME          = "kmm";
    private static final String KMM_MEDIA_AUTHORITY     = "media";
    private static final String KMM_PATH_AUTHORITY      = "path";

    //KMM-NativeEditor resolved
    private static final String SHAREDFD_URI_SCHEME     = "sharedfd";
    private static final String WRITABLEFD_URI_SCHEME   = "writefd";

    /**
     * Prefix, not an exact value: isKMMedia accepts any kmm authority that starts with it.
     */
    private static final String PROVIDER_AUTHORITY      = "com.android.providers";


    protected enum ContentType {
        UnKnown,
        Video,
        Image,
        Audio,
    }

    @Override
    public void close() throws IOException {
        if (pfd == null) {
            return;
        }
        pfd.close();
        pfd = null;
    }

    protected String getNativePath(Context context) {
        if (directPath != null) {
            Log.d(TAG, String.format("getNativePath URI=[%s], Path:%s", uri.toString(),
                    directPath));
            return directPath;
        }

        if (pfd == null) {
            return null;
        }

        String sUri = "null";
        if (uri != null) {
            sUri = uri.toString();
        }
        // Writable descriptors omit the size field, while read-only ones carry a fixed 0 and the
        // current stat size.
        if (writeAble) {
            Log.d(TAG, String.format("getNativePath URI=[%s], %s : fd[%d]", sUri, WRITABLEFD_URI_SCHEME, pfd.getFd()));
            return String.format(Locale.US, "%s://%d", WRITABLEFD_URI_SCHEME, pfd.getFd());
        }
        else {
            Log.d(TAG, String.format("getNativePath URI=[%s], %s : fd[%d]", sUri, SHAREDFD_URI_SCHEME, pfd.getFd()));
            return String.format(Locale.US, "%s://%d:%d:%d", SHAREDFD_URI_SCHEME, pfd.getFd(), 0, pfd.getStatSize());
        }
    }

    /**
     * Asks whether this process holds read permission on the stored URI; only read is checked,
     * even for writable resolvers.
     */
    protected boolean isValid(Context context) {
        int permissionCheck = context.checkUriPermission(uri, android.os.Process.myPid(), android.os.Process.myUid(),
                Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        else {
            Log.e(TAG, "isValid fail " + uri.toString() + "=" + permissionCheck);
            return false;
        }
    }

    protected boolean isWriteAble() {
        return writeAble;
    }

    /**
     * Prefix match on the MIME type: "image/png" gives Image, "video/mp4" Video, "audio/aac"
     * Audio, anything else such as "application/pdf" UnKnown.
     */
    protected static ContentType getType(String mimeType) {
        ContentType contentType = ContentType.UnKnown;
        if (mimeType.startsWith("image")) {
            contentType = ContentType.Image;
        }
        else if (mimeType.startsWith("video")) {
            contentType = ContentType.Video;
        }else if (mimeType.startsWith("audio")) {
            contentType = ContentType.Audio;
        }
        return contentType;
    }

    protected boolean delete(Context context) {
        boolean result = false;
        // Only writable resolvers may delete, and only while the descriptor is still open;
        // otherwise false is returned and nothing is touched.
        if (isWriteAble()){
            try {
                if (pfd != null) {
                    // The descriptor is closed before the provider row is deleted; if close
                    // throws, the delete is skipped, pfd is kept and false is returned.
                    pfd.close();
                    context.getContentResolver().delete(uri, null, null);
                    result = true;
                }
                pfd = null;
            } catch ( IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    protected ParcelFileDescriptor getParcelFileDescriptor() {
        return pfd;
    }

    protected String getAbsolutePath() {
        return this.absolutePath;
    }

    protected Uri getContentUri() {
        return this.uri;
    }

    protected String getDisplayName() {
        return this.displayName;
    }

    protected ContentType getContentType() {
        return this.ctype;
    }

    protected String getDirectPath() {
        return this.directPath;
    }

    public static boolean isContentURI(String path) {
        Uri uri = Uri.parse(path);
        if(CONTENT_URI_SCHEME.equalsIgnoreCase(uri.getScheme()) == true) {
            return true;
        }
        return false;
    }

    public static boolean isKMMUri(String path) {
        Uri uri = Uri.parse(path);
        if(KMM_URI_SCHEME.equalsIgnoreCase(uri.getScheme()) == true) {
            return true;
        }
        return false;
    }

    public static boolean isKindOfContentUri(String path) {
        if (isContentURI(path)) {
            return true;
        }
        if (isKMMedia(path)) {
            return true;
        }
        return false;
    }

    public static boolean isKindOfDirectPath(String path) {
        if (isKMDirectPath(path)) {
            return true;
        }
        if (isDirectFilePath(path)) {
            return true;
        }
        return false;
    }

    /**
     * Returns null for direct paths and for any other scheme.
     */
    public static Uri getContentUri(String path) {
        if (isContentURI(path)) {
            return Uri.parse(path);
        }
        if (isKMMedia(path)) {
            return convertKMUriToContentUri(path);
        }
        return null;
    }

    public static String getDirectPath(String path) {
        if (isDirectFilePath(path)) {
            return path;
        }
        if (isKMDirectPath(path)) {
            return convertKMPathToDirectPath(path);
        }
        return null;
    }

    public static boolean isDirectFilePath(String path) {
        // Any string Uri.parse sees no scheme in counts, including relative paths.
        return Uri.parse(path).getScheme() == null;
    }

    public static boolean isKMMedia(String path) {
        Uri uri = Uri.parse(path);
        if(KMM_URI_SCHEME.equalsIgnoreCase(uri.getScheme()) == true) {
            String authority = uri.getAuthority();
            if(KMM_MEDIA_AUTHORITY.equalsIgnoreCase(authority) ||
                    authority.startsWith(PROVIDER_AUTHORITY)){
                return true;
            }
        }
        return false;
    }

    public static boolean isKMDirectPath(String path) {
        Uri uri = Uri.parse(path);
        if(KMM_URI_SCHEME.equalsIgnoreCase(uri.getScheme()) == true) {
            String authority = uri.getAuthority();
            if(KMM_PATH_AUTHORITY.equalsIgnoreCase(authority)){
                return true;
            }
        }
        return false;
    }

    /**
     * Recognises strings already produced by getNativePath so they can be passed back in without
     * being re-resolved.
     */
    public static boolean isResolverNativePath(String path) {
        Uri uri = Uri.parse(path);
        if(SHAREDFD_URI_SCHEME.equalsIgnoreCase(uri.getScheme()) ||
                WRITABLEFD_URI_SCHEME.equalsIgnoreCase(uri.getScheme()) ) {
            return true;
        }
        return false;
    }

    public static Uri convertKMUriToContentUri(String path) {
        if (isKMMedia(path)) {
            Uri uri = Uri.parse(path);
            return uri.buildUpon().scheme(CONTENT_URI_SCHEME).build();
        }
        return null;

    }

    public static String convertKMPathToDirectPath(String path) {
        if (isKMDirectPath(path)) {
            Uri uri = Uri.parse(path);
            String strPath = uri.getPath();
            if (strPath.startsWith("//")) {
                strPath = strPath.substring(1);
            }
            return strPath;
        }
        return null;
    }

    protected static ContentPathResolver getContentPath(Context context, Uri uri, boolean bExtra) throws FileNotFoundException {
        return getContentPath(context.getContentResolver(),uri, bExtra);
    }

    /**
     * Checks run in order content-kind, direct path, resolver native path; a string matching none,
     * such as an http URL, returns null. With bExtra only metadata is read and no descriptor is
     * opened; without it the URI is opened read-only and no metadata is read.
     */
    protected static ContentPathResolver getContentPath(ContentResolver resolver, Uri uri, boolean bExtra) throws FileNotFoundException {

        ParcelFileDescriptor pfd = null;
        String displayName = null;
        ContentType type = ContentType.UnKnown;
        ContentPathResolver PathResolver = null;
        // Default kept when no row is read or a cache hit skips the query, so such lookups report
        // the Video type and a null display name.
        String mimeType = "video/*";
        int fd = -1;
        String absolutePath = null;
        if (isKindOfContentUri(uri.toString())) {
            Uri convertedUri = uri;
            if (isKMMedia(uri.toString())) {
                convertedUri = convertKMUriToContentUri(uri.toString());
                Log.d(TAG, String.format("KM Media URI=[%s] -> to[%s]", uri.toString(), convertedUri));
            }

            if (bExtra) {
                String[] cols = new String[]{
                        MediaStore.MediaColumns._ID,
                        MediaStore.MediaColumns.DISPLAY_NAME,
                        MediaStore.MediaColumns.MIME_TYPE,
                        MediaStore.MediaColumns.DATA
                };

                // A cache hit skips the query entirely, which is why displayName and mimeType stay
                // at their defaults on that path.
                absolutePath = absPathCache.get(convertedUri.toString());
                if (absolutePath == null) {
                    Cursor cursors = resolver.query(convertedUri, cols, null, null, null);
                    if (cursors != null && cursors.getCount() > 0) {
                        int nIdxDisplayName = cursors.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
                        int nIdxMimeType = cursors.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE);
                        int nIdxID = cursors.getColumnIndex(MediaStore.MediaColumns._ID);
                        int nIdxData = cursors.getColumnIndex(MediaStore.MediaColumns.DATA);
                        // Every row is visited and the last one's values win; absolutePath is
                        // reset per row so a failed DATA read leaves null rather than an earlier
                        // row's path.
                        while (cursors.moveToNext()) {
                            if (nIdxDisplayName >= 0) {
                                displayName = cursors.getString(nIdxDisplayName);
                            }
                            if (nIdxMimeType >= 0) {
                                mimeType = cursors.getString(nIdxMimeType);
                            }
                            if (nIdxID >= 0) {
                                try {
                                    // The ID is read and discarded; the catch keeps a non-numeric
                                    // or failing ID column from aborting the lookup.
                                    cursors.getLong(nIdxID);
                                } catch (Exception e) {
                                }
                            }
                            if (nIdxData >= 0) {
                                absolutePath = null;
                                try {
                                    absolutePath = cursors.getString(nIdxData);
                                } catch (Exception e) {
                                }
                            }
                        }
                        // Eviction happens before checking whether there is anything to store, so
                        // a full cache loses an entry even when this lookup found no path.
                        if (absPathCache.size() >= iMaxCacheCount) {
                            removeAbsPathCacheElement();
                        }
                        if (absolutePath != null) {
                            absPathCache.put(convertedUri.toString(), absolutePath);
                        }
                    }
                    if (cursors != null) {
                        cursors.close();
                    }
                }
                type = getType(mimeType);
            } else {
                // Opened read-only; the resolver takes ownership and the caller must close it.
                pfd = resolver.openFileDescriptor(convertedUri, "r");
                fd = pfd.getFd();
            }
            PathResolver = new ContentPathResolver(pfd, convertedUri, displayName, type, false, absolutePath);
            Log.d(TAG, String.format("ContentPathResolver.getContentPath(), URI=[%s], Name=[%s], MimeType=[%s]", uri.toString(), displayName,
                    mimeType) + ", type=" + PathResolver.ctype + ", fd=" + fd + ", absPath=" + absolutePath);

        } else if (isKindOfDirectPath(uri.toString())) {
            String realPath = uri.toString();
            if (isKMDirectPath(uri.toString())) {
                realPath = convertKMPathToDirectPath(uri.toString());
            }

            if (convertPathToParcelFileDescriptor) {
                File targetFile = new File(realPath);
                pfd = ParcelFileDescriptor.open(targetFile, ParcelFileDescriptor.MODE_READ_ONLY);
                PathResolver = new ContentPathResolver(pfd, uri, null, ContentType.UnKnown, false);
            }
            else  {
                PathResolver = new ContentPathResolver(realPath, uri, null, ContentType.UnKnown, false);
            }

        }  else if (isResolverNativePath(uri.toString())) {
            if (convertPathToParcelFileDescriptor) {
                String realPath = uri.toString();
                String[] tokens = realPath.split("://|:");
                fd = Integer.parseInt(tokens[1]);
                try {
                    pfd = ParcelFileDescriptor.fromFd(fd);
                    PathResolver = new ContentPathResolver(pfd, uri, null, ContentType.UnKnown, false);
                }
                catch (IOException e) {
                    e.printStackTrace();
                    throw new FileNotFoundException(e.getMessage());
                }
            }
            else {
                // The fd string is kept as the direct path, so getNativePath hands it back
                // unchanged.
                PathResolver = new ContentPathResolver(uri.toString(), uri, null, ContentType.UnKnown, false);
            }
        }

        return PathResolver ;
    }

    /**
     * Opens an existing content or kmm media URI for read-write and marks the resolver writable;
     * other schemes throw FileNotFoundException. Display name starts as the last path segment and
     * is replaced by the MediaStore value when bExtra finds a row.
     */
    protected static ContentPathResolver getCreateContentPath(Context context, Uri uri, boolean bExtra) throws FileNotFoundException {
        String displayName = uri.getLastPathSegment();
        ContentType type = ContentType.UnKnown;
        String absPath = null;

        String[] colis = new String[]{
                MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATA};
        Uri convertedUri = uri;
        if (isKindOfContentUri(uri.toString())){
            if (isKMMedia(uri.toString())) {
                convertedUri = convertKMUriToContentUri(uri.toString());
            }
        }
        else {
            throw new FileNotFoundException("uri is not correct format");
        }
        if (bExtra) {
            Cursor cursors = context.getContentResolver().query(convertedUri, colis, null, null, null);
            // Only the first row is used; a missing row leaves the segment-based name and the
            // UnKnown type.
            if (cursors != null && cursors.getCount() > 0 && cursors.moveToNext()) {
                displayName = cursors.getString(cursors.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
                String mimeType = cursors.getString(cursors.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));
                type = getType(mimeType);
                // DATA may be unavailable, so failure to read it just leaves absPath null.
                try {
                    absPath = cursors.getString(cursors.getColumnIndex(MediaStore.MediaColumns.DATA));
                } catch (Exception e) {
                }
                Log.i(TAG, "createFile db displayName=" + displayName + ", absPath=" + absPath);
            }
            if (cursors != null) {
                cursors.close();
            }
        }
        ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(convertedUri, "rw");
        Log.d(TAG, String.format("ContentPathResolver.getCreateContentPath(), URI=[%s], displayName=[%s], type=[%s]",
                convertedUri.toString(), displayName, type) + ", absPath="+absPath);
        ContentPathResolver PathResolver = new ContentPathResolver(pfd, convertedUri, displayName, type, true, absPath);
        return PathResolver;
    }

    /**
     * Inserts a new MediaStore row in the collection matching type, then opens it for read-write;
     * UnKnown throws before anything is inserted.
     */
    protected static ContentPathResolver getCreateContentPath(Context context, ContentType type, String mimeType, String displayName, String relativePath, String fileDesc) throws FileNotFoundException {
        Uri collection;
        ContentValues newMediaFile = new ContentValues();
        String contentKey = "description";
        if (type == ContentType.Video) {
            collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else if (type == ContentType.Image) {
            collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if (type == ContentType.Audio) {
            collection = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            // Audio rows never get the description value, even when fileDesc was given.
            contentKey = null;
            fileDesc = null;
        }
        else {
            throw new FileNotFoundException("No type");
        }

        newMediaFile.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
        newMediaFile.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        if (fileDesc != null) {
            newMediaFile.put(contentKey, fileDesc);
        }
        // RELATIVE_PATH is only set on Android Q and later; on older versions the argument is
        // ignored.
        if (relativePath != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            newMediaFile.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
        }
        Uri uri = context.getContentResolver().insert(collection, newMediaFile);
        Log.i(TAG, "createFile Uri="+uri.toString());
        String[] colis = new String[]{
                MediaStore.MediaColumns.DISPLAY_NAME};
        // Re-reads DISPLAY_NAME after the insert so the resolver reports the name the provider
        // stored rather than the one requested.
        Cursor cursors = context.getContentResolver().query(uri, colis, null, null, null);
        if (cursors != null && cursors.getCount() > 0 && cursors.moveToNext()) {
            displayName = cursors.getString(cursors.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
            Log.i(TAG, "createFile db displayName="+displayName);
        }
        if (cursors != null) {
            cursors.close();
        }
        Log.i(TAG, "createFile displayName="+displayName);
        ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "rw");
        // The five-argument constructor leaves absolutePath null for newly created items.
        ContentPathResolver PathResolver = new ContentPathResolver(pfd, uri, displayName, type, true);
        return PathResolver;
    }

    /**
     * Removes whichever entry the iterator yields first, which is not necessarily the oldest;
     * returning straight after the removal avoids further iteration over the modified map.
     */
    private static void removeAbsPathCacheElement() {
        try {
            Set<Map.Entry<String, String>> entrySet = absPathCache.entrySet();
            for (Iterator<Map.Entry<String, String>> it = entrySet.iterator(); it.hasNext(); ) {
                Map.Entry<String, String> entry = it.next();
                absPathCache.remove(entry.getKey());
                return;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

}
