/*
 * Pairs a locale code string with a name, compared by value.
 */
package com.dorvinia.app.singplaybox.util

data class LocaleInfo(
    val code: String,
    val name: String
)
