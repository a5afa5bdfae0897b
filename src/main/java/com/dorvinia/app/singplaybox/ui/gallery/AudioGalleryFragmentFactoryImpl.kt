/*
 * A fragment factory that holds the gallery view model and overrides nothing.
 */
package com.dorvinia.app.singplaybox.ui.gallery

import androidx.fragment.app.FragmentFactory

class AudioGalleryFragmentFactoryImpl(private val viewModel: AudioGalleryFragmentViewModel) : FragmentFactory()
