/*
 * Applies the stored left, top, right and bottom padding to whichever holder it is invoked with.
 */
package app.webview

import app.callbacks.AdViewHolder

class SetPaddingLambda(
    val left: Int,
    val top: Int,
    val right: Int,
    val bottom: Int,
) : Function1<AdViewHolder, Any?> {

    override fun invoke(holder: AdViewHolder): Any? {
        holder.setPadding(left, top, right, bottom)
        return Unit
    }
}
