/*
 * Sets the alpha of the holder's resizable view after clamping the stored value into 0..1, so 1.5
 * applies as 1 and -0.2 applies as 0.
 */
package app.webview

import app.callbacks.AdViewHolder
import kotlin.jvm.internal.Lambda

class AlphaApplier(@JvmField val alphaValue: Float) : Lambda<Unit>(1), (AdViewHolder) -> Unit {
    override fun invoke(holder: AdViewHolder) {
        // Coerce alpha value between 0 and 1
        val alpha = when {
            alphaValue < 0.0f -> 0.0f
            alphaValue > 1.0f -> 1.0f
            else -> alphaValue
        }
        holder.resizableView.setAlpha(alpha)
    }
}
