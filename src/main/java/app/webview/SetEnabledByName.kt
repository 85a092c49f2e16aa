/*
 * Sets the enabled flag of the web view entry registered under a name; an unknown name is ignored.
 */
package app.webview

import app.callbacks.WebViewRegistry

class SetEnabledByName(
    val name: String,
    val enabled: Boolean,
) : Function0<Any?> {

    override fun invoke(): Any? {
        val entry = WebViewRegistry.webViews[name]
        if (entry != null) {
            entry.enabled = enabled
        }
        return Unit
    }
}
