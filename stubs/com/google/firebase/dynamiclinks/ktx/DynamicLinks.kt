// Stand-in for Firebase Dynamic Links' Kotlin extension (com.google.firebase.dynamiclinks.ktx), which is not available here.
// Written for this project from the app's calls; it is not the real library.
package com.google.firebase.dynamiclinks.ktx

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.ktx.Firebase

val Firebase.dynamicLinks: FirebaseDynamicLinks
    get() = FirebaseDynamicLinks.getInstance()
