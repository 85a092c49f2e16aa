package app.callbacks

import android.content.Context
import android.content.Intent
import common.ActivityLauncher
import customtabs.CustomTabsSession

/**
 * Opens url in a custom tab. It is registered under its name and binds the browser's custom tabs
 * service; the launch waits for the connection.
 */
class CustomTabsController(val context: Context, val url: String, val name: String, launcher: ActivityLauncher) {
    var session: CustomTabsSession? = null
    var callback: CustomTabsSession? = null
    var launchPending = false
    var toolbarColor: Int? = null

    init {
        CustomTabsRegistry.controllers[name] = this
        val action = "android.support.customtabs.action.CustomTabsService"
        val browser = context.packageManager.queryIntentServices(Intent(action), 0).firstOrNull()
        if (browser != null) {
            context.bindService(Intent(action).setPackage(browser.serviceInfo.packageName), CustomTabsConnection(this), Context.BIND_AUTO_CREATE)
        }
    }
}
