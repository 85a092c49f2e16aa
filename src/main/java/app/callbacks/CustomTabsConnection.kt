package app.callbacks

import android.content.ComponentName
import android.net.Uri
import android.os.RemoteException
import com.google.android.gms.internal.ads.w8
import customtabs.CustomTabsClient
import customtabs.CustomTabsIntentBuilder
import customtabs.CustomTabsServiceConnection
import customtabs.CustomTabsSession
import java.lang.ref.WeakReference
import tabservice.CustomTabsServiceStub

/**
 * One connection class serves two owner types. kind, fixed by the constructor, says which type
 * owner holds and which branch handles each callback.
 */
class CustomTabsConnection : CustomTabsServiceConnection {

    val kind: Int
    val owner: Any

    /** Connection for a [CustomTabsController]; launches its URL once connected. */
    constructor(controller: CustomTabsController) {
        kind = 0
        owner = controller
    }

    /** Connection that reports to a weakly held [w8]. */
    constructor(w: w8) {
        kind = 1
        // Held weakly so the connection does not keep the w8 alive. Both callbacks do nothing once
        // it has been collected.
        owner = WeakReference(w)
    }

    override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
        // Each kind has its own owner type, so the branches are kept apart.
        when (kind) {
            0 -> {
                val session = client as CustomTabsSession
                val c = owner as CustomTabsController

                c.session = session

                if (c.launchPending) {
                    // The callback session is created once per connection and reused on later launches.
                    if (c.callback == null) {
                        c.callback = client.newSession(CustomTabsCallbackListener(c))
                    }

                    val builder = CustomTabsIntentBuilder(c.callback)

                    // For example, a toolbar color of 0x336699 is applied as 0xFF336699.
                    c.toolbarColor?.let { color ->
                        // Force an opaque alpha channel on the toolbar color
                        builder.defaultColorSchemeBuilder.toolbarColor = color or 0xff000000.toInt()
                    }

                    val intent = builder.build()
                    intent.launchUrl(c.context, Uri.parse(c.url))
                }
            }
            else -> {
                val w = (owner as WeakReference<w8>).get()
                if (w != null) {
                    val session = client as CustomTabsSession
                    w.b = session

                    // A RemoteException is ignored so that w.d?.zza() still runs.
                    try {
                        (client.service as CustomTabsServiceStub).notifyConnected()
                    } catch (e: RemoteException) {
                        // ignore
                    }

                    w.d?.zza()
                }
            }
        }
    }

    /**
     * Clears what connecting set. For kind 1, w.a is cleared as well.
     */
    override fun onServiceDisconnected(name: ComponentName) {
        when (kind) {
            0 -> {
                val c = owner as CustomTabsController
                c.session = null
                c.callback = null
            }
            else -> {
                val w = (owner as WeakReference<w8>).get()
                if (w != null) {
                    w.b = null
                    w.a = null
                }
            }
        }
    }
}
