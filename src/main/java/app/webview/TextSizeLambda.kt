/*
 * Mode 0 sets the web view's text zoom to size; any other mode sets its default font size.
 */
package app.webview

import app.callbacks.AdViewHolder

class TextSizeLambda(
    val size: Int,
    val mode: Int,
) : Function1<AdViewHolder, Any?> {

    override fun invoke(holder: AdViewHolder): Any? = when (mode) {
        0 -> holder.webView.settings.setTextZoom(size)
        else -> holder.webView.setDefaultFontSize(size)
    }
}
