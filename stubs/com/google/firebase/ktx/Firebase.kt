// Stand-in for Firebase's Kotlin entry point com.google.firebase.ktx.Firebase, which is not available here.
// Written for this project from the app's calls; it is not the real library.
package com.google.firebase.ktx

/** The receiver of the Firebase service extensions (Firebase.remoteConfig, Firebase.dynamicLinks). */
object Firebase
