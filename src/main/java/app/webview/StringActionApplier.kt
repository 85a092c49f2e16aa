/*
 * Performs one string-based web view action on a holder, picked by actionType. Action 0 evaluates
 * JavaScript with a JsResultCallback flagged 1, action 1 loads an HTML string and action 2 sets or
 * removes a custom header. The default evaluates JavaScript with the callback flagged 0. jsString
 * and callbackId change meaning per action: script and callback id, HTML and base URL, or header
 * key and value.
 */
package app.webview

import app.callbacks.AdViewHolder
import app.callbacks.DebugFlags
import app.callbacks.JsResultCallback
import logging.AppLogger
import kotlin.jvm.internal.Lambda

class StringActionApplier(
    @JvmField val jsString: String?,
    @JvmField val callbackId: String?,
    @JvmField val actionType: Int
) : Lambda<Unit>(1), (AdViewHolder) -> Unit {
    override fun invoke(holder: AdViewHolder) {
        when (actionType) {
            0 -> {
                val view = holder.webView
                // jsString must be non-null for actions 0 and 2 and for the default action; the !!
                // throws otherwise.
                val script = jsString!!
                AppLogger.instance.debug("Adding JavaScript string to web view. Requesting string: $script")
                view.evaluateJavascript(script, JsResultCallback(callbackId, view, 1))
            }
            1 -> {
                val view = holder.webView
                val logger = AppLogger.instance
                val baseUrl = callbackId
                logger.info("UniWebView will load HTML string with base url: $baseUrl")
                val html = jsString
                logger.verbose("Input HTML content: \n$html")
                val pageState = view.pageState
                // The page state is reset before loading so status and finish flags from a
                // previous page do not carry over. The load is marked as an HTML-string load with
                // status 200.
                pageState.statusCode = 200
                pageState.loadingHtmlString = true
                pageState.loadFailed = false
                pageState.loadFinished = false
                // A null HTML string loads as empty content.
                view.loadDataWithBaseURL(baseUrl, html ?: "", "text/html", "UTF-8", null)
            }
            2 -> {
                val view = holder.webView
                val key = jsString!!
                // isBlank rejects both empty and whitespace-only keys, so a key of " " only logs a
                // warning and leaves the headers unchanged.
                if (key.isBlank()) {
                    DebugFlags.logWarning(
                        "Trying to set null or empty key for header field. Please check you have set correct key.",
                        4,
                        "Trying to set null or empty key for header field. Please check you have set correct key."
                    )
                } else {
                    val value = callbackId
                    val pageState = view.pageState
                    // A null value removes the header
                    if (value == null) {
                        pageState.headers.remove(key)
                    } else {
                        pageState.headers.put(key, value)
                    }
                }
            }
            else -> {
                val view = holder.webView
                val script = jsString!!
                AppLogger.instance.debug("Evaluating JavaScript string within web view. Requesting string: $script")
                view.evaluateJavascript(script, JsResultCallback(callbackId, view, 0))
            }
        }
    }
}
