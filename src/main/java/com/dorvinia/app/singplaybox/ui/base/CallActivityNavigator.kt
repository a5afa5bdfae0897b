/*
 * Lets a fragment ask its host to finish, start an activity with or without a result, or show a
 * fragment.
 */
package com.dorvinia.app.singplaybox.ui.base

import android.content.Intent
import androidx.fragment.app.Fragment

interface CallActivityNavigator {
    // Fragment에서 Activity call 요청하기 위한 Navigator

    fun finishActivity()
    fun callActivity(intent: Intent)
    fun callActivityForResult(intent: Intent, requestCode: Int)
    fun callFragment(frag: Fragment, tag: String)

}
