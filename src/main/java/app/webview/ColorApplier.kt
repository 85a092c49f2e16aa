/*
 * Builds an ARGB color from four float components and applies it by kind. Kind 0 colors the
 * toolbar background, kind 1 the back, forward and done button text, and kind 2 the toolbar title.
 * Any other kind colors the web view background and, when present, the shared background view.
 */
package app.webview

import android.graphics.Color
import app.callbacks.AdViewHolder
import kotlin.jvm.internal.Lambda

class ColorApplier(
    @JvmField val red: Float,
    @JvmField val green: Float,
    @JvmField val blue: Float,
    @JvmField val alpha: Float,
    @JvmField val kind: Int
) : Lambda<Unit>(
    1
), (AdViewHolder) -> Unit {
    override fun invoke(holder: AdViewHolder) {
        // Each channel is scaled by 255 and truncated, so 0.5 becomes 127. Values outside 0..1 are
        // not clamped here.
        val color = Color.argb(
            (alpha * 255.0f).toInt(),
            (red * 255.0f).toInt(),
            (green * 255.0f).toInt(),
            (blue * 255.0f).toInt()
        )
        when (this.kind) {
            0 -> holder.toolbar.setBackgroundColor(color)
            1 -> {
                val toolbar = holder.toolbar
                toolbar.backButton.setTextColor(color)
                toolbar.forwardButton.setTextColor(color)
                toolbar.doneButton.setTextColor(color)
            }
            2 -> holder.toolbar.setTitleTextColor(color)
            else -> {
                holder.webView.setBackgroundColor(color)
                AdViewHolder.backgroundView?.setBackgroundColor(color)
            }
        }
    }
}
