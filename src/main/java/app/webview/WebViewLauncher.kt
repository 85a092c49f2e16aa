/*
 * Opens the web view or custom tab registered under a name, chosen by mode, and returns Unit
 * whether or not a registration was found. Mode 0 starts the authentication activity for a
 * registered web view entry. Other modes launch the controller's URL in a custom tab once its
 * client session exists.
 */
package app.webview

import android.content.Intent
import android.net.Uri
import app.callbacks.CustomTabsCallbackListener
import app.callbacks.CustomTabsRegistry
import app.callbacks.HandlerRegistry
import app.callbacks.WebViewRegistry
import com.onevcat.uniwebview.UniWebViewAuthenticationActivity
import customtabs.CustomTabsIntentBuilder
import java.util.UUID

class WebViewLauncher(
    val name: String,
    val mode: Int,
) : Function0<Any?> {

    override fun invoke(): Any {
        when (mode) {
            0 -> {
                val entry = WebViewRegistry.webViews[name]
                if (entry != null) {
                    // A fresh id is made for each launch and stored both in the handler registry
                    // and on the entry before the activity starts, so the activity can find the
                    // entry through the id passed as an extra.
                    val handlerId = UUID.randomUUID().toString()
                    HandlerRegistry.handlers.put(handlerId, entry)
                    entry.handlerId = handlerId

                    val context = entry.context
                    val launchIntent = Intent(context, UniWebViewAuthenticationActivity::class.java)
                    launchIntent.putExtra("com.uniwebview.UniWebViewProxyActivity.handlerId", handlerId)
                    context.startActivity(launchIntent)
                }
            }
            else -> {
                val controller = CustomTabsRegistry.controllers[name]
                if (controller != null) {
                    val client = controller.session
                    if (client == null) {
                        // No client yet: only mark the launch as pending.
                        controller.launchPending = true
                    } else {
                        var callback = controller.callback
                        if (callback == null) {
                            // The callback session is made once per controller and reused by later
                            // launches.
                            callback = client.newSession(CustomTabsCallbackListener(controller))
                            controller.callback = callback
                        }
                        val builder = CustomTabsIntentBuilder(callback)
                        val color = controller.toolbarColor
                        if (color != null) {
                            // Force a fully opaque toolbar color.
                            val colors = builder.defaultColorSchemeBuilder
                            // The OR sets only the top alpha byte, so 0x336699 becomes 0xFF336699.
                            colors.toolbarColor = -16777216 or color
                        }
                        val tabIntent = builder.build()
                        val uri = Uri.parse(controller.url)
                        tabIntent.launchUrl(controller.context, uri)
                    }
                }
            }
        }
        return Unit
    }
}
