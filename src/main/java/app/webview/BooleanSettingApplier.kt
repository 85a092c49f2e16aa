package app.webview

import android.webkit.CookieManager
import app.callbacks.AdViewHolder
import kotlin.jvm.internal.Lambda

/**
 * settingId picks one of twenty toggles, and any value from 20 up sets the context menu download
 * event flag.
 */
class BooleanSettingApplier(@JvmField val isEnabled: Boolean, @JvmField val settingId: Int) :
    Lambda<Unit>(1), (AdViewHolder) -> Unit {
    override fun invoke(state: AdViewHolder) {
        when (settingId) {
            0 -> state.firstHolderFlag = isEnabled
            1 -> state.webView.setVerticalScrollBarEnabled(isEnabled)
            2 -> state.webView.settings.setBuiltInZoomControls(isEnabled)
            3 -> state.toolbar.setNavigationButtonsShow(isEnabled)
            4 -> {
                val view = state.toolbar
                val viewGroup = state.contentLayout
                // The toolbar is removed first because addView throws for a view that still has a
                // parent.
                viewGroup.removeView(view)
                // Enabled puts the toolbar first in the layout
                if (isEnabled) {
                    viewGroup.addView(view, 0)
                } else {
                    // When disabled, the toolbar is appended as the last child.
                    viewGroup.addView(view)
                }
            }
            5 -> state.webView.setHorizontalScrollBarEnabled(isEnabled)
            6 -> CookieManager.getInstance().setAcceptThirdPartyCookies(
                state.webView,
                isEnabled
            )
            7 -> state.webView.settings.setLoadWithOverviewMode(isEnabled)
            8 -> state.webView.settings.setAllowFileAccess(isEnabled)
            9 -> state.webView.setOpenLinksInExternalBrowser(isEnabled)
            10 -> state.webView.settings.setAllowFileAccessFromFileURLs(isEnabled)
            11 -> state.webView.setAllowHTTPAuthPopUpWindow(isEnabled)
            12 -> {
                // 0 is View.VISIBLE and 8 is View.GONE, so a hidden toolbar also frees its space.
                val visibility: Int = if (isEnabled) 0 else 8
                state.toolbar.setVisibility(visibility)
            }
            13 -> state.secondHolderFlag = isEnabled
            14 -> state.thirdHolderFlag = isEnabled
            15 -> {
                val webView = state.webView
                // Multiple windows are always switched on in the settings; isEnabled only sets the
                // chrome client's flag.
                webView.settings.setSupportMultipleWindows(true)
                webView._webChromeClient.multipleWindowsEnabled = isEnabled
            }
            16 -> state.webView.setOverScrollMode(
                when (isEnabled) {
                    // 0 is OVER_SCROLL_ALWAYS and 2 is OVER_SCROLL_NEVER.
                    true -> 0
                    false -> 2
                }
            )
            17 -> state.webView.setCalloutEnabled(isEnabled)
            18 -> state.fourthHolderFlag = isEnabled
            19 -> state.webView.settings.setUseWideViewPort(isEnabled)
            else -> state.webView.setSendDownloadEventForContextMenu(isEnabled)
        }
    }
}
