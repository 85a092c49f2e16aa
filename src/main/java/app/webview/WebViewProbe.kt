/*
 * Three shared no-argument probes of the device's web support, selected by probeType.
 * WEBVIEW_AVAILABLE tries to construct a WebView on the current Unity activity and reports true or
 * false. WEBVIEW_PREPARE requests the default user agent, logging any failure and returning Unit
 * either way. CUSTOM_TABS reports whether any installed service handles the Custom Tabs intent
 * action.
 */
package app.webview

import android.app.Activity
import android.content.Intent
import android.webkit.WebSettings
import android.webkit.WebView
import app.callbacks.AdUnitInfo
import com.unity3d.player.UnityPlayer
import logging.AppLogger
import kotlin.jvm.internal.Lambda

class WebViewProbe(arity: Int, @JvmField val probeType: Int) : Lambda<Any?>(arity),
    () -> Any? {
    override fun invoke(): Any? {
        when (this.probeType) {
            0 -> {
                // Touches the web view class so its static state is set up first
                val i = AdUnitInfo.classMarker
                val activity: Activity = UnityPlayer.currentActivity
                return try {
                    // Any Exception from constructing the WebView is reported as false instead of
                    // being propagated; the instance itself is discarded.
                    WebView(activity)
                    true
                } catch (e: Exception) {
                    false
                }
            }

            1 -> {
                try {
                    val i = AdUnitInfo.classMarker
                    // The returned user agent is discarded; only whether the call throws matters.
                    WebSettings.getDefaultUserAgent(UnityPlayer.currentActivity)
                    return Unit
                } catch (e: Exception) {
                    AppLogger.instance.error("Exception when preparing web view. This usually means there is no web view on the device and the whole UniWebView won't work. " + e.message)
                    return Unit
                }
            }

            else -> return UnityPlayer.currentActivity.getPackageManager().queryIntentServices(
                Intent("android.support.customtabs.action.CustomTabsService"), 0
            ).firstOrNull() != null
        }
    }

    companion object {
        @JvmField
        val WEBVIEW_AVAILABLE = WebViewProbe(0, 0)

        @JvmField
        val WEBVIEW_PREPARE = WebViewProbe(0, 1)

        @JvmField
        val CUSTOM_TABS = WebViewProbe(0, 2)
    }
}
