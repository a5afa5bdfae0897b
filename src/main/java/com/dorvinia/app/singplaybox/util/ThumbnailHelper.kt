/*
 * Builds thumbnail bitmaps from video files, MediaStore content URIs and image files, crops them
 * into a fixed-width project thumbnail, and encodes bitmaps as JPEG bytes. All entry points live
 * in the companion object and share no state except aspectRatioMode, which sets the aspect ratio
 * of every project thumbnail made afterwards. The URI-based image path decodes the file, undoes
 * its EXIF rotation through rotateBitmap and then hands the upright bitmap to the bitmap overload
 * of makeProjectThumbnail. Most failures are caught inside each method and reported as a null
 * result rather than thrown.
 */
package com.dorvinia.app.singplaybox.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.media.ExifInterface
import android.media.MediaMetadataRetriever
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Log
import android.util.Size
import com.lanlaza.nexeditorsdk.nexAspectProfile
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import kotlin.math.abs
import timber.log.Timber

class ThumbnailHelper {
    companion object {
        private const val thumbnailWidth = 640
        private const val logoWidth = 80
        /**
         * Profile index passed to nexAspectProfile.getAspectProfile; changing it changes the
         * height of later project thumbnails, since only the width is fixed.
         */
        var aspectRatioMode = 6

        @JvmStatic
        @Throws(IOException::class)
        fun createVideoThumbnail(path: String, width: Int, height: Int): Bitmap? {
            var bitmap: Bitmap? = null
            val retriever = MediaMetadataRetriever()
            var fis: FileInputStream? = null
            try {

                fis = FileInputStream(File(path))
                retriever.setDataSource(fis.fd)
                // A missing or non-numeric duration makes parseLong throw NumberFormatException, a
                // subclass of IllegalArgumentException, so it is caught below and null is
                // returned; a zero duration also yields null.
                bitmap = if (java.lang.Long.parseLong(
                        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                    ) > 0)
                    retriever.frameAtTime
                else
                    null
                bitmap?.let {
                    // Scales and center-crops the grabbed frame to width x height;
                    // OPTIONS_RECYCLE_INPUT recycles the full-size frame once the result is made.
                    bitmap = ThumbnailUtils.extractThumbnail(
                        it,
                        width, height,
                        ThumbnailUtils.OPTIONS_RECYCLE_INPUT
                    )
                }
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            } catch (e: java.lang.RuntimeException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                // Release and close each have their own try, so a failure in one still lets the
                // other run and the bitmap is still returned.
                try {
                    retriever.release()
                } catch (e: java.lang.RuntimeException) {
                    e.printStackTrace()
                }
                try {
                    fis?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            return bitmap
        }

        @JvmStatic
        fun getVideoThumbFromAndroidMediaStore(context: Context, contentUri: Uri): Bitmap? {
            var result: Bitmap? = null
            val resolver = context.contentResolver

            val columns = arrayOf(MediaStore.Video.Media._ID)
            val uriSegment = contentUri.lastPathSegment
            // With no last path segment nothing is attempted and null is returned.
            uriSegment?.let { uriSegment ->
                try {
                    // API 29 and up ask the resolver for a 240x240 thumbnail; older versions parse
                    // the last segment as the MediaStore row id, and a non-numeric segment throws,
                    // is logged, and leaves the result null.
                    result = if (Build.VERSION.SDK_INT >= 29) {
                        context.contentResolver.loadThumbnail(contentUri, Size(240, 240), null)
                    } else {
                        MediaStore.Video.Thumbnails.getThumbnail(
                            resolver, uriSegment.toLong(), MediaStore.Video.Thumbnails.MINI_KIND, null
                        )
                    }
                } catch (exception: Exception) {
                    Timber.e("[getVideoThumbFromAndroidMediaStore] error : $exception")
                }
            }

            return result
        }

        fun makeProjectThumbnail(context: Context, bitmap: Bitmap): Bitmap {
            var dst: Bitmap? = null
            val ar: Float = nexAspectProfile.getAspectProfile(aspectRatioMode).aspectRatio
            val width: Int = thumbnailWidth
            // Height follows from the profile ratio, for example a ratio of 16/9 gives 640 / 1.777
            // = 360.
            val height = (width.toFloat() / ar).toInt()
            dst = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val c = Canvas(dst!!)
            val p = Paint()
            // The larger of the two fit factors is chosen so the source covers the whole target
            // and the overflow is cropped; for a 1000x1000 source into 640x360 this is max(0.64,
            // 0.36) = 0.64.
            val scale = (width.toFloat() / bitmap.width.toFloat())
                .coerceAtLeast(height.toFloat() / bitmap.height.toFloat())

            // Only the axis that overflows gets an inset: in the example width scale 0.64 is not
            // greater than 0.64, so the horizontal inset is 0.
            val inset: Float = if (scale > width.toFloat() / bitmap.width.toFloat())
                abs((bitmap.width - width / scale) / 2)
            else
                0f
            // In the example |1000 - 360 / 0.64| / 2 = 218.75, so rows 218 to 782 of the source
            // are drawn, a centered crop.
            val vinset: Float = if (scale > height.toFloat() / bitmap.height.toFloat())
                abs((bitmap.height - height / scale) / 2)
            else
                0f
            // Filled with black first so any pixel left uncovered by the draw shows as black.
            dst.eraseColor(Color.BLACK)
            c.drawBitmap(
                bitmap, Rect(
                    inset.toInt(), vinset.toInt(),
                    bitmap.width - (1 * inset).toInt(), bitmap.height - (1 * vinset).toInt()
                ), Rect(0, 0, width, height), p
            )
            p.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)

            return dst
        }

        fun makeProjectThumbnail(context: Context, imageUri: Uri): Bitmap? {
            try {
                // The URI string is read as a plain file path, so this works only for path-form
                // URIs; a failed decode returns null.
                var bmpOri = BitmapFactory.decodeFile(imageUri.toString())
                if (bmpOri != null) {
                    val eo = ExifInterface(imageUri.toString())
                    val orientation = eo.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL
                    )


                    when (orientation) {
                        ExifInterface.ORIENTATION_ROTATE_90 -> bmpOri = rotateBitmap(bmpOri, 90f)
                        ExifInterface.ORIENTATION_ROTATE_180 -> bmpOri = rotateBitmap(bmpOri, 180f)
                        // TRANSVERSE shares the 270-degree rotation with ROTATE_270; any
                        // orientation not listed leaves the bitmap as decoded.
                        ExifInterface.ORIENTATION_TRANSVERSE,
                        ExifInterface.ORIENTATION_ROTATE_270 -> bmpOri = rotateBitmap(bmpOri, 270f)
                    }


                    return makeProjectThumbnail(context, bmpOri)
                }
            } catch (ignored: Exception) {
            }
            return null
        }

        private fun rotateBitmap(source: Bitmap, angle: Float): Bitmap {
            val matrix = Matrix()
            matrix.postRotate(angle)
            // A 90 or 270 degree rotation swaps the output width and height; the final true turns
            // on filtering while transforming.
            return Bitmap.createBitmap(source, 0, 0, source.width, source.height,
                matrix, true)
        }

        fun convertToJPEGByteArrayFromBitmap(bitmap: Bitmap): ByteArray {
            val out = ByteArrayOutputStream()
            // The value of logoWidth, 80, is used as the JPEG quality on the 0 to 100 scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, logoWidth, out)
            return out.toByteArray()
        }

        fun loadMediaThumbnail(context: Context, uri: Uri, width: Int, height: Int): Bitmap? {
            var artwork: Bitmap? = null
            // From Android Q the resolver produces a thumbnail near the requested size; earlier
            // versions decode the full file at the URI's path and ignore width and height.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    artwork = context.contentResolver
                        .loadThumbnail(uri, Size(width, height), null)
                } catch (ignored: Exception) {
                    Log.e("CCC", "Can't find Artwork image.")
                }
            } else {
                artwork = BitmapFactory.decodeFile(uri.toString())
            }
            return artwork
        }
    }
}
