package com.dorvinia.app.singplaybox

import android.app.Activity
import android.app.Dialog
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/**
 * The app's start in its host, Robolectric (not a test; the README's start command runs it):
 * launches the launcher activity, confirms the dialog it shows (the consent) and grants the permissions it
 * asks for, follows the activities it starts, and prints each screen.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        var intent: android.content.Intent? = null
        var name = System.getProperty("start.activity") ?: "com.dorvinia.app.singplaybox.ui.splash.SplashActivity"
        repeat(4) {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(name) as Class<out Activity>
            val controller = if (intent == null) Robolectric.buildActivity(cls) else Robolectric.buildActivity(cls, intent)
            val activity = controller.setup().get()
            ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS)
            println(describe(activity))
            // As a user would: confirm the dialog that shows (the consent), then grant what is asked.
            val dialog = ShadowDialog.getLatestDialog()
            if (dialog != null && dialog.isShowing) {
                val confirm = dialog.findViewById<View>(R.id.dialogButton3rd)
                println("-> clicks \"${(confirm as? TextView)?.text}\"")
                confirm?.performClick()
                ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
            }
            shadowOf(activity).lastRequestedPermission?.let { request ->
                println("-> grants ${request.requestedPermissions.joinToString()}")
                shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
                ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS)
            }
            var next = shadowOf(activity).nextStartedActivity ?: return
            // The system's permission screen is answered above; it is not one of the app's.
            while (next.action == PackageManager.ACTION_REQUEST_PERMISSIONS) next = shadowOf(activity).nextStartedActivity ?: return
            println("-> starts ${next.component?.className ?: next}")
            intent = next
            name = next.component?.className ?: return
        }
    }

    companion object {
        /** The activity, its visible texts and view ids, and any dialog that shows. */
        fun describe(activity: Activity): String {
            val sb = StringBuilder("== ${activity.javaClass.simpleName}\n")
            dump(activity.window.decorView, sb, "  ")
            val dialog: Dialog? = ShadowDialog.getLatestDialog()
            if (dialog != null && dialog.isShowing) {
                sb.append("  [dialog]\n")
                dialog.window?.decorView?.let { dump(it, sb, "    ") }
            }
            return sb.toString()
        }

        private fun dump(v: View, sb: StringBuilder, indent: String) {
            if (v.visibility != View.VISIBLE) return
            val id = if (v.id != View.NO_ID) runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() else null
            val text = (v as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() }
            if (id != null || text != null) {
                sb.append(indent).append(v.javaClass.simpleName)
                if (id != null) sb.append(" #").append(id)
                if (text != null) sb.append(" \"").append(text.replace("\n", "\\n")).append('"')
                sb.append('\n')
            }
            if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), sb, indent)
        }
    }
}
