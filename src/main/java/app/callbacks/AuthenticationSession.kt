package app.callbacks

import android.content.Context

/** An authentication session; it is found by its name in WebViewRegistry once built. */
class AuthenticationSession(val context: Context, val name: String) {
    var enabled = false
    var handlerId: String? = null

    init {
        WebViewRegistry.webViews[name] = this
    }
}
