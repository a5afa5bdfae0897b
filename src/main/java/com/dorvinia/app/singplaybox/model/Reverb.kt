/*
 * Names a reverb preset together with its JSON string and a kmIndex value.
 */
package com.dorvinia.app.singplaybox.model

data class Reverb(
        val name: String,
        val jsonString: String,
        val kmIndex: Int
)
