/*
 * Wraps Glide requests that load a Uri or a Bitmap into an ImageView using the view's own context.
 * The plain loaders center-crop the image. The blur loaders fit-center it, blur it, and tint the
 * view with a mask color.
 */
package com.dorvinia.app.singplaybox.util

import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.net.Uri
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dorvinia.app.singplaybox.R
import jp.wasabeef.glide.transformations.BlurTransformation

class ImageLoader {
    fun loadImage(target: ImageView, loadUrl: Uri) {
        val requestOptions = RequestOptions().centerCrop()

        Glide.with(target.context)
            .load(loadUrl)
            .apply(requestOptions)
            .into(target)
    }

    fun loadImage(target: ImageView, bitmap: Bitmap) {
        val requestOptions = RequestOptions().centerCrop()

        Glide.with(target.context)
            .load(bitmap)
            .apply(requestOptions)
            .into(target)
    }

    /**
     * Builds the same center-crop request as loadImage for a Uri.
     */
    fun loadDetailImage(target: ImageView, loadUrl: Uri) {
        val reqOptions = RequestOptions().centerCrop()

        Glide.with(target.context)
            .load(loadUrl)
            .apply(reqOptions)
            .into(target)
    }

    fun loadBlurImage(target: ImageView, bitmap: Bitmap) {
        val reqOption1 = RequestOptions().fitCenter()

        Glide.with(target.context)
            .load(bitmap)
            .apply(reqOption1)
            .apply(GlideOptions.bitmapTransform(BlurTransformation(22, 3)))
            .into(target)

        // The filter is set on the ImageView, not in the request, so it stays on the view for
        // later loads until cleared; SRC_OVER draws the mask color over the image.
        target.setColorFilter(
            ContextCompat.getColor(target.context, R.color.colorBackgroundMask),
            PorterDuff.Mode.SRC_OVER
        )
    }

    fun loadBlurImage(target: ImageView, loadUrl: Uri) {
        val reqOption1 = RequestOptions().fitCenter()

        Glide.with(target.context)
            .load(loadUrl)
            .apply(reqOption1)
            .apply(GlideOptions.bitmapTransform(BlurTransformation(22, 3)))
            .into(target)

        target.setColorFilter(
            ContextCompat.getColor(target.context, R.color.colorBackgroundMask),
            PorterDuff.Mode.SRC_OVER
        )
    }
}
