// Stand-in for Anko Commons' runOnUiThread (org.jetbrains.anko), which is not available here.
// Written for this project from the app's calls; it is not the real library.
package org.jetbrains.anko

import android.content.Context
import android.os.Handler
import android.os.Looper

/** Runs f on the main thread: at once when called there, otherwise posted to the main looper. */
fun Context.runOnUiThread(f: Context.() -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) f() else Handler(Looper.getMainLooper()).post { f() }
}
