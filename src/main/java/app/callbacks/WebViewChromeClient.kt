package app.callbacks

import android.webkit.WebChromeClient

class WebViewChromeClient : WebChromeClient() {
    /** Whether pages may open new windows. */
    var multipleWindowsEnabled = false
}
