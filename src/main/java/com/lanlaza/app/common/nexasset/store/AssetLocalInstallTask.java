/*
 * Installs an asset package that arrives as a zip behind a content Uri. getInfo and getThumbnail
 * stream through that zip without extracting it. prepare extracts it into a scratch directory
 * under filesDir and picks out the JSON metadata, an inner zip and a jpg/png image.
 * installThumbnail then writes a downscaled PNG, installPackage extracts the inner zip under the
 * installed-asset path, and installDB registers the result with AssetPackageManager. The steps
 * share assetInfo, thumbFile, packageFile and installedThumbPath, so prepare must run before the
 * install steps, and installThumbnail must succeed before installDB; failures are recorded as
 * numeric codes in errorNo.
 */
package com.lanlaza.app.common.nexasset.store;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.google.gson_nex.Gson;
import com.dorvinia.module.nexeditormodule.config.DorviNiaSingleTon;
import com.dorvinia.module.nexeditormodule.config.ModuleLL;
import com.dorvinia.module.nextask.task.Task;
import com.lanlaza.app.common.nexasset.assetpackage.AssetPackageManager;
import com.lanlaza.app.common.nexasset.store.json.AssetStoreAPIData;
import com.lanlaza.app.common.util.CloseUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AssetLocalInstallTask extends Task {
	private static final String TAG = "ALITask";
	private Uri packageUri = null;
	private File internalPath = null;
	private File thumbFile = null;
	private File packageFile = null;
	private AssetStoreAPIData.AssetInfo assetInfo = null;
	/**
	 * Names the scratch directory filesDir/<tag>; the constructor starts it at 2 and set()
	 * advances it, so consecutive packages extract into different directories.
	 */
	private int tag = 1;
	/**
	 * 0 means no error; parserInfo and prepare write 1-2 for read failures, prepare writes 3-4 for
	 * metadata and 5-6 for missing parts, installPackage writes 8-9, installThumbnail 10 and
	 * installDB 11, each later code overwriting earlier ones.
	 */
	private int errorNo;

	/**
	 * Set only when installThumbnail actually writes the PNG; installDB wraps it in a File, so it
	 * must be non-null by then.
	 */
	private String installedThumbPath;

	/**
	 * Children are deleted first because File.delete fails on a non-empty directory; the first
	 * failed delete throws and leaves the remaining files in place.
	 */
	public static void deleteDirectoryRecursion(File file) throws IOException {
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File child : files)
					deleteDirectoryRecursion(child);
			}
		}

		if (!file.delete())
			throw new IOException("Failed to delete " + file);
	}

	public AssetLocalInstallTask(Uri uri) {
		packageUri = uri;
		tag = 2;
		errorNo = 0;
	}

	/**
	 * Reuses the task for another Uri: the previous scratch directory is removed, then tag
	 * advances with wraparound, e.g. 1000 becomes 1001, which exceeds 1000 and resets to 1.
	 */
	public void set(Uri uri) {
		clean();
		packageUri = uri;
		tag++;
		if (tag > 1000)
			tag = 1;
		errorNo = 0;
	}

	public Uri getPackageUri() {
		return packageUri;
	}

	public int getErrorNo() {
		return errorNo;
	}

	public void setErrorNo(int e) {
		errorNo = e;
	}

	/**
	 * A failed deletion is only logged; the fields are cleared regardless, so the next getInfo
	 * reparses from packageUri.
	 */
	public void clean() {
		if (internalPath != null) {
			try {
				deleteDirectoryRecursion(internalPath);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		internalPath = null;
		thumbFile = null;
		packageFile = null;
		assetInfo = null;
	}

	/**
	 * Lazily parses the metadata from the source zip and caches it until clean(); stays null if no
	 * JSON entry is found or reading fails.
	 */
	public AssetStoreAPIData.AssetInfo getInfo() {
		if (assetInfo == null) {
			parserInfo(false);
		}
		return assetInfo;
	}

	/**
	 * Rescans the whole source zip on every call and returns the decoded bitmap of the last
	 * jpg/png entry, or null; it also fills assetInfo if that is still unset.
	 */
	public Bitmap getThumbnail() {
		return parserInfo(true);
	}

	/**
	 * Only the first JSON entry populates assetInfo; reading from zis yields just the current
	 * entry's bytes, so Gson and BitmapFactory each see one entry.
	 */
	private Bitmap parserInfo(boolean loadBitmap) {
		Bitmap thumbImg = null;
		ZipEntry ze;
		ZipInputStream zis = null;
		String ext;
		InputStream inputStream = null;

		try {
			inputStream = DorviNiaSingleTon.getApplicationInstance()
					.getApplicationContext().getContentResolver()
					.openInputStream(packageUri);
			zis = new ZipInputStream(inputStream);
			while ((ze = zis.getNextEntry()) != null) {

				final String filename = ze.getName();

				// Entries such as "../info.json" are skipped entirely rather than read.
				if (filename.contains("..")) { // security: can't have .. in dir
												// paths!
					continue;
				}

				if (ze.isDirectory()) {
					continue;
				}

				if (ModuleLL.D)
					Log.d(TAG,
							"  - unzip: unzipping file '" + filename + "' "
									+ ze.getCompressedSize() + "->"
									+ ze.getSize() + " (" + ze.getMethod()
									+ ")");

				// The extension is taken after the last dot and compared case-insensitively, so
				// "thumb.PNG" matches the image branch.
				int extPosition = ze.getName().lastIndexOf('.');
				if (extPosition >= 0) {
					ext = ze.getName().substring(extPosition + 1);
					if (("json").equalsIgnoreCase(ext)) {
						if (assetInfo == null) {
							assetInfo = new Gson().fromJson(
									new InputStreamReader(zis),
									AssetStoreAPIData.AssetInfo.class);
						}
					} else if ("jpg".equalsIgnoreCase(ext)
							|| "png".equalsIgnoreCase(ext)) {
						if (loadBitmap) {
							thumbImg = BitmapFactory.decodeStream(zis);
						}
					}
				}
			}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			errorNo = 1;
		} catch (IOException ex) {
			ex.printStackTrace();
			errorNo = 2;
		} finally {
			CloseUtil.closeSilently(zis);
		}

		return thumbImg;
	}

	/**
	 * Returns true only when extraction succeeded and both an inner zip and a jpg/png were found
	 * at the top level of the scratch directory.
	 */
	public boolean prepare() {

		ZipEntry ze;
		ZipInputStream zis = null;
		InputStream inputStream = null;

		try {

			File file;
			inputStream = DorviNiaSingleTon.getApplicationInstance()
					.getApplicationContext().getContentResolver()
					.openInputStream(packageUri);
			internalPath = new File(DorviNiaSingleTon
					.getApplicationInstance().getApplicationContext()
					.getFilesDir().getAbsolutePath()
					+ File.separator + tag);
			internalPath.mkdir();
			zis = new ZipInputStream(inputStream);

			while ((ze = zis.getNextEntry()) != null) {

				final String filename = ze.getName();

				// Need to create directories if not exists, or
				// it will generate an Exception...
				if (filename.contains("..")) { // security: can't have .. in dir
												// paths!
					continue;
				}
				// Nested entries need their directory entry earlier in the zip; otherwise
				// FileOutputStream cannot create the file and errorNo becomes 1.
				file = new File(internalPath.getAbsolutePath(), filename);

				if (ze.isDirectory()) {
					// maybe empty directory
					if (file.mkdirs() == false) {
						// a failed creation is not treated as an error here
						file.exists();
					}
					if (ModuleLL.D)
						Log.d(TAG, "prepare  - unzip: made folder '" + filename
								+ "'");
					continue;
				}

				if (ModuleLL.D)
					Log.d(TAG,
							"prepare  - unzip: unzipping file '" + filename
									+ "' " + ze.getCompressedSize() + "->"
									+ ze.getSize() + " (" + ze.getMethod()
									+ ")");
				FileOutputStream fout = new FileOutputStream(file);
				try {
					// The output file is closed even when copying throws, and the exception still
					// aborts the loop.
					copy(zis, fout);
				} finally {
					CloseUtil.closeSilently(fout);
				}
			}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			errorNo = 1;
		} catch (IOException ex) {
			ex.printStackTrace();
			errorNo = 2;
		} finally {
			CloseUtil.closeSilently(zis);
		}

		// Scanning runs only after an error-free extraction, so a failed read returns false with
		// its own code.
		if (errorNo == 0) {
			// listFiles is not recursive, so files inside subfolders are ignored; when several
			// files share an extension, the last one listed wins.
			File[] list = internalPath.listFiles();
			if (list != null) {
				for (File f : list) {

					if (f.isFile() == false)
						continue;
					int idx = f.getName().lastIndexOf('.');
					if (idx < 0)
						continue;

					String ext = f.getName().substring(idx + 1);
					if (("json").equalsIgnoreCase(ext)) {

						try {
							inputStream = new FileInputStream(f);
							// Line breaks are dropped while joining; JSON tolerates this between
							// tokens.
							StringBuilder builder = new StringBuilder();
							BufferedReader bufferedReader = new BufferedReader(
									new InputStreamReader(inputStream));
							String line;
							while ((line = bufferedReader.readLine()) != null) {
								builder.append(line);
							}
							bufferedReader.close();

							try {
								assetInfo = new Gson().fromJson(
										builder.toString(),
										AssetStoreAPIData.AssetInfo.class);
							} finally {
								inputStream.close();
							}
						} catch (FileNotFoundException e1) {
							e1.printStackTrace();
							errorNo = 3;
						} catch (IOException e2) {
							e2.printStackTrace();
							errorNo = 4;
						}
					} else if ("zip".equalsIgnoreCase(ext)) {
						packageFile = f;
					} else if ("jpg".equalsIgnoreCase(ext)
							|| "png".equalsIgnoreCase(ext)) {
						thumbFile = f;
					}

				}
			}
			if (packageFile == null) {
				errorNo = 5;
			}
			// Checked after the package test, so when both the zip and the image are missing
			// errorNo ends as 6.
			if (thumbFile == null) {
				errorNo = 6;
			}
		}
		return (errorNo == 0);
	}

	/**
	 * The thumbnail directory is filesDir/thumb when the installed-asset path lies inside
	 * filesDir, and otherwise the installed-asset path itself.
	 */
	public boolean installThumbnail() {
		Bitmap thumbImg;
		FileOutputStream fos = null;
		// bitmap 구하기..
		String thumbPath = AssetLocalInstallDB.getInstalledAssetPath();
		if (AssetLocalInstallDB.getInstalledAssetPath().startsWith(
				DorviNiaSingleTon.getApplicationInstance()
						.getApplicationContext().getFilesDir()
						.getAbsolutePath())) {
			thumbPath = DorviNiaSingleTon.getApplicationInstance()
					.getApplicationContext().getFilesDir().getAbsolutePath()
					+ File.separator + "thumb";
		}

		File sddir = new File(thumbPath);
		if (!sddir.exists()) {
			sddir.mkdirs();
		}

		// idx becomes the file name; isWithin rejects any idx that resolves outside the thumbnail
		// directory.
		String filename = assetInfo.idx;
		thumbPath = thumbPath + File.separator + filename + ".png";

		File file = new File(thumbPath);
		if (!isWithin(sddir, file)) {
			errorNo = 10;
			return false;
		}
		if (thumbFile.isFile()) {

			final int THUMBNAIL_TARGET_SIZE = 320;
			final int THUMBNAIL_MAX_HEIGHT = 180;
			final int MAX_DIVIDER = 8;

			// first decode the dimensions...
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(thumbFile.getAbsolutePath(), opts);

			// now load with downscale while both sides stay above 320x180
			opts.inJustDecodeBounds = false;
			int divider;
			// Doubles the divider (1, 2, 4, up to 8) until width/divider is at most 320 or
			// height/divider is at most 180; 1280x720 stops at 4 (320x180), while 1920x1080 runs
			// out and uses 8.
			for (divider = 1; divider < MAX_DIVIDER; divider *= 2) {
				if (opts.outWidth / divider <= THUMBNAIL_TARGET_SIZE)
					break;
				if (opts.outHeight / divider <= THUMBNAIL_MAX_HEIGHT)
					break;
			}
			opts.inSampleSize = divider;

			thumbImg = null;
			thumbImg = BitmapFactory
					.decodeFile(thumbFile.getAbsolutePath(), opts);
			installedThumbPath = null;
			try {
				// An existing thumbnail for the same idx is overwritten.
				file.createNewFile();
				fos = new FileOutputStream(file);
				// The path is recorded only if decoding produced a bitmap and compress reports
				// success.
				if (thumbImg != null
						&& thumbImg.compress(Bitmap.CompressFormat.PNG, 100, fos))
					installedThumbPath = thumbPath;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
					}
				}
			}
		}

		if (installedThumbPath == null) {
			errorNo = 10;
			return false;
		}

		return true;
	}

	/**
	 * Extracts the inner zip into <installed path>/<idx>; an uncreatable directory entry throws an
	 * IOException and records errorNo 9.
	 */
	public boolean installPackage() {
		String thumbPath = AssetLocalInstallDB.getInstalledAssetPath()
				+ File.separator + assetInfo.idx;

		File dir = new File(thumbPath);
		if (!isWithin(new File(AssetLocalInstallDB.getInstalledAssetPath()), dir)) {
			errorNo = 9;
			return true;
		}
		dir.mkdirs();
		ZipEntry ze;
		ZipInputStream zis = null;
		// Progress compares each entry's compressed size against the inner zip's file length, both
		// in bytes.
		long zipLength = packageFile.length();
		long transfer = 0;
		int progress = 0;

		setProgress(0, 100);
		try {

			File file;
			zis = new ZipInputStream(new FileInputStream(packageFile));

			while ((ze = zis.getNextEntry()) != null) {

				final String filename = ze.getName();

				// Need to create directories if not exists, or
				// it will generate an Exception...
				if (filename.contains("..")) { // security: can't have .. in dir
												// paths!
					continue;
				}
				file = new File(thumbPath, filename);

				if (ze.isDirectory()) {
					// maybe empty directory
					if (file.mkdirs() == false) {
						// Not able to create?
						if (file.exists() == false)
							throw new IOException(
									"Failed to create directory: " + file);
					}
					if (ModuleLL.D)
						Log.d(TAG, "  - unzip: made folder '" + filename + "'");
					continue;
				}

				if (ModuleLL.D)
					Log.d(TAG,
							"  - unzip: unzipping file '" + filename + "' "
									+ ze.getCompressedSize() + "->"
									+ ze.getSize() + " (" + ze.getMethod()
									+ ")");

				FileOutputStream fout = new FileOutputStream(file);
				try {
					copy(zis, fout);
				} finally {
					CloseUtil.closeSilently(fout);
				}
				transfer += ze.getCompressedSize();
				// E.g. with zipLength 1000 and 450 compressed bytes written so far, progress is
				// 45; it is capped at 99, so this loop never reports completion.
				progress = (int) (100 * transfer / zipLength);
				if (progress >= 100) {
					progress = 99;
				}
				if (ModuleLL.D)
					Log.d(TAG, "  - unzip: progress '" + transfer + "/"
							+ zipLength + "," + progress);
				setProgress(progress, 100);
			}

		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			errorNo = 8;
		} catch (IOException ex) {
			ex.printStackTrace();
			errorNo = 9;
		} finally {
			CloseUtil.closeSilently(zis);
		}
		return true;
	}

	/**
	 * Returns errorNo == 0, so an error left by any earlier step also makes this return false even
	 * when registration succeeds.
	 */
	public boolean installDB() {

		String thumbPath = AssetLocalInstallDB.getInstalledAssetPath()
				+ File.separator + assetInfo.idx;

		File dir = new File(thumbPath);
		if (!isWithin(new File(AssetLocalInstallDB.getInstalledAssetPath()), dir)) {
			errorNo = 11;
			return false;
		}
		try {
			AssetPackageManager.getInstance(
					DorviNiaSingleTon.getApplicationInstance()
							.getApplicationContext()).installPackage(dir,
					new File(installedThumbPath),
					new AssetLocalInstallDB.internalStoreAssetInfo(assetInfo));
		} catch (IOException e) {
			e.printStackTrace();
			errorNo = 11;
		}
		return errorNo == 0;
	}

	/**
	 * Canonical paths resolve ".." and symbolic links; the trailing separator stops "/a/b" from
	 * matching "/a/bc". A path that cannot be resolved counts as outside.
	 */
	private static boolean isWithin(File base, File child) {
		try {
			String basePath = base.getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			return child.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Copies until read returns -1, which for a ZipInputStream is the end of the current entry;
	 * neither stream is closed here.
	 */
	public static void copy(InputStream in, OutputStream out)
			throws IOException {
		byte[] buffer = new byte[4096];
		int count;

		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
	}
}
