/*
 * Runs one of three unrelated platform tasks chosen by mode. Its two untyped arguments are read
 * through casts that throw if their types do not match.
 */
package app.webview

import android.content.Context
import android.os.Build
import android.webkit.WebView
import android.webkit.WebViewDatabase
import app.callbacks.CustomTabsController
import com.unity3d.player.UnityPlayer
import common.ActivityLauncher
import datastore.DataStoreConfig
import java.io.File

class PlatformTask(
    val mode: Int,
    val primary: Any?,
    val secondary: Any?,
) : Function0<Any?> {

    // Mode 0 creates a custom tabs controller, mode 1 clears stored HTTP auth
    // credentials, any other mode returns the preferences data store file.
    override fun invoke(): Any? = when (mode) {
        0 -> {
            val activity = UnityPlayer.currentActivity
            // A null primary becomes an empty name.
            val name = (primary as String?) ?: ""
            // Unlike the name, the URL must be a non-null String. The controller is not kept here,
            // and the branch returns Unit.
            val url = secondary as String
            CustomTabsController(activity, url, name, ActivityLauncher(29))
            Unit
        }
        1 -> {
            val activity = UnityPlayer.currentActivity
            val host = primary as String
            val realm = secondary as String
            // From Android O on, all stored HTTP auth credentials are cleared and host and realm
            // go unused. Older versions overwrite only that host and realm with nulls.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WebViewDatabase.getInstance(activity).clearHttpAuthUsernamePassword()
            } else {
                WebView(activity).setHttpAuthUsernamePassword(host, realm, null, null)
            }
        }
        else -> {
            val context = primary as Context
            val config = secondary as DataStoreConfig
            // For example, a config named settings gives
            // filesDir/datastore/settings.preferences_pb under the application context.
            File(context.applicationContext.filesDir, "datastore/${config.name}.preferences_pb")
        }
    }
}
