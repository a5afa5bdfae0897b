/*
 * Declares the app's Glide module with default settings, enabling Glide's generated API.
 */
package com.dorvinia.app.singplaybox.util

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class SingPlayBoxGlideModule : AppGlideModule() {
}
