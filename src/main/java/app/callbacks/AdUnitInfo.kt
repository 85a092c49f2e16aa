package app.callbacks

import android.app.Activity
import android.view.ContextMenu
import android.webkit.WebView
import common.ActivityLauncher

/**
 * The container's web view, named adUnitId after its container. Downloads that the page starts go to
 * DownloadStarter, and the long-press menu of a link or image offers DownloadMenuListener.
 */
class AdUnitInfo(activity: Activity, val adUnitId: String, val sender: ActivityLauncher) : WebView(activity) {
    val pageState = PageState()
    val downloadManager = DownloadHelper(activity, this)
    val _webChromeClient = WebViewChromeClient()
    @JvmField
    var openLinksInExternalBrowser = false
    @JvmField
    var allowHTTPAuthPopUpWindow = false
    @JvmField
    var calloutEnabled = true
    @JvmField
    var shouldSendEvent = false

    init {
        webChromeClient = _webChromeClient
        setDownloadListener(DownloadStarter(this))
    }

    fun setOpenLinksInExternalBrowser(enabled: Boolean) {
        openLinksInExternalBrowser = enabled
    }

    fun setAllowHTTPAuthPopUpWindow(enabled: Boolean) {
        allowHTTPAuthPopUpWindow = enabled
    }

    fun setCalloutEnabled(enabled: Boolean) {
        calloutEnabled = enabled
    }

    fun setSendDownloadEventForContextMenu(enabled: Boolean) {
        shouldSendEvent = enabled
    }

    fun setDefaultFontSize(size: Int) {
        settings.defaultFontSize = size
    }

    override fun onCreateContextMenu(menu: ContextMenu) {
        super.onCreateContextMenu(menu)
        val result = hitTestResult
        val url = result.extra
        if (calloutEnabled && url != null && result.type in DOWNLOADABLE) {
            menu.add("Download").setOnMenuItemClickListener(DownloadMenuListener(this, url))
        }
    }

    companion object {
        /** Read before a web view is built, so that the class is set up. */
        @JvmField
        val classMarker = 0

        private val DOWNLOADABLE = setOf(HitTestResult.SRC_ANCHOR_TYPE, HitTestResult.IMAGE_TYPE, HitTestResult.SRC_IMAGE_ANCHOR_TYPE)
    }
}
