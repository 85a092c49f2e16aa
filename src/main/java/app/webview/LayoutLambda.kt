package app.webview

import android.view.Gravity
import android.widget.FrameLayout
import app.callbacks.AdViewHolder

class LayoutLambda(
    val primary: Int,
    val secondary: Int,
    val mode: Int,
) : Function1<AdViewHolder, Any?> {

    // Mode 0 moves the view to (primary, secondary); otherwise it is resized to that size.
    override fun invoke(holder: AdViewHolder): Any? = when (mode) {
        0 -> {
            holder.resizableView.apply {
                setX(primary.toFloat())
                setY(secondary.toFloat())
            }
            Unit
        }
        else -> {
            // Negative sizes are clamped to 0, so MATCH_PARENT (-1) cannot be set here.
            val width = primary.coerceAtLeast(0)
            val height = secondary.coerceAtLeast(0)
            val params = holder.resizableView.layoutParams as FrameLayout.LayoutParams
            params.width = width
            params.height = height
            // Anchors the view at the top-left corner.
            params.gravity = Gravity.TOP or Gravity.LEFT
            holder.resizableView.layoutParams = params
            holder.resizer?.height = height
            Unit
        }
    }
}
