/*
 * Stand-in for the browser's custom tabs client library (its connection, client, session, callback and
 * intent builder). It hands on to the platform: the connection is a ServiceConnection for
 * Context.bindService, and launchUrl starts an ACTION_VIEW activity carrying the session's binder and
 * the toolbar colour as the custom tabs extras.
 */
package customtabs

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.Bundle
import android.os.IBinder

abstract class CustomTabsServiceConnection : ServiceConnection {
    abstract fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient)

    override fun onServiceConnected(name: ComponentName, service: IBinder?) {
        onCustomTabsServiceConnected(name, CustomTabsSession(service, name, null))
    }
}

/** The browser's service as bound. */
open class CustomTabsClient(val service: IBinder?, val componentName: ComponentName) {
    fun newSession(callback: CustomTabsCallback): CustomTabsSession = CustomTabsSession(service, componentName, callback)
}

/** A client tied to the callback that the browser reports to (none for the bare connection). */
class CustomTabsSession(service: IBinder?, componentName: ComponentName, callback: CustomTabsCallback?) :
    CustomTabsClient(service, componentName)

open class CustomTabsCallback

class CustomTabsColorSchemeParams {
    var toolbarColor: Int? = null
}

class CustomTabsIntentBuilder(val session: CustomTabsSession?) {
    val defaultColorSchemeBuilder = CustomTabsColorSchemeParams()

    fun build(): CustomTabsIntent {
        val intent = Intent(Intent.ACTION_VIEW)
        val extras = Bundle()
        extras.putBinder("android.support.customtabs.extra.SESSION", session?.service)
        intent.putExtras(extras)
        defaultColorSchemeBuilder.toolbarColor?.let { intent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR", it) }
        return CustomTabsIntent(intent)
    }
}

class CustomTabsIntent(val intent: Intent) {
    fun launchUrl(context: Context, url: Uri) {
        intent.setData(url)
        context.startActivity(intent)
    }
}
