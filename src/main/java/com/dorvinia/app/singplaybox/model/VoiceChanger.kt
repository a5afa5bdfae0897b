package com.dorvinia.app.singplaybox.model

/**
 * Data class: equality and hashCode cover all three properties.
 */
data class VoiceChanger(
    val name: String,
    val jsonString: String,
    val kmIndex: Int,
)
