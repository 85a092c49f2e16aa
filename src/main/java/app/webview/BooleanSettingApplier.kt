/*
 * Applies one boolean setting to a holder, chosen by settingId. The setting can be on the web
 * view, its WebSettings, the toolbar, the content layout or holder flags. Ids 0 to 19 each map to
 * a distinct setting, and any other id sets the send-download-event-for-context-menu option.
 */
package app.webview

import android.view.View
import android.webkit.CookieManager
import app.callbacks.AdViewHolder
import kotlin.jvm.internal.Lambda

class BooleanSettingApplier(@JvmField val isEnabled: Boolean, @JvmField val settingId: Int) :
    Lambda<Unit>(1), (AdViewHolder) -> Unit {
    override fun invoke(holder: AdViewHolder) {
        when (settingId) {
            0 -> holder.firstHolderFlag = isEnabled
            1 -> holder.webView.setVerticalScrollBarEnabled(isEnabled)
            2 -> holder.webView.settings.setBuiltInZoomControls(isEnabled)
            3 -> holder.toolbar.setNavigationButtonsShow(isEnabled)
            4 -> {
                val view = holder.toolbar
                val viewGroup = holder.contentLayout
                // ViewGroup.addView throws if the view still has a parent, so the toolbar is
                // removed first and then re-added at the front or the end.
                viewGroup.removeView(view)
                // Enabled puts the toolbar first in the layout
                if (isEnabled) {
                    viewGroup.addView(view, 0)
                } else {
                    viewGroup.addView(view)
                }
            }
            5 -> holder.webView.setHorizontalScrollBarEnabled(isEnabled)
            // Third-party cookie acceptance is set per web view through the process-wide
            // CookieManager, not through WebSettings.
            6 -> CookieManager.getInstance().setAcceptThirdPartyCookies(
                holder.webView,
                isEnabled
            )
            7 -> holder.webView.settings.setLoadWithOverviewMode(isEnabled)
            8 -> holder.webView.settings.setAllowFileAccess(isEnabled)
            9 -> holder.webView.setOpenLinksInExternalBrowser(isEnabled)
            10 -> holder.webView.settings.setAllowFileAccessFromFileURLs(isEnabled)
            11 -> holder.webView.setAllowHTTPAuthPopUpWindow(isEnabled)
            12 -> {
                // A hidden toolbar is GONE, so it also frees its space.
                val visibility: Int = if (isEnabled) View.VISIBLE else View.GONE
                holder.toolbar.setVisibility(visibility)
            }
            13 -> holder.secondHolderFlag = isEnabled
            14 -> holder.thirdHolderFlag = isEnabled
            15 -> {
                val webView = holder.webView
                // Multiple-window support is always switched on in WebSettings. Only the chrome
                // client's flag follows isEnabled, so disabling leaves the WebSettings option on.
                webView.settings.setSupportMultipleWindows(true)
                webView._webChromeClient.multipleWindowsEnabled = isEnabled
            }
            // When enabled, the overscroll effect always shows; when disabled, it never shows.
            16 -> holder.webView.setOverScrollMode(
                when (isEnabled) {
                    true -> View.OVER_SCROLL_ALWAYS
                    false -> View.OVER_SCROLL_NEVER
                }
            )
            17 -> holder.webView.setCalloutEnabled(isEnabled)
            18 -> holder.fourthHolderFlag = isEnabled
            19 -> holder.webView.settings.setUseWideViewPort(isEnabled)
            else -> holder.webView.setSendDownloadEventForContextMenu(isEnabled)
        }
    }
}
