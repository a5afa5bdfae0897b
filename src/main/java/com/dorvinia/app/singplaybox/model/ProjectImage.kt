/*
 * Pairs a loaded bitmap with its path and a default flag.
 */
package com.dorvinia.app.singplaybox.model

import android.graphics.Bitmap

data class ProjectImage(
        val bitmap: Bitmap,
        val path: String,
        val default: Boolean
)
