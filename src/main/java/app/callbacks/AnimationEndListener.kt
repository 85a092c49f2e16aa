package app.callbacks

import android.view.animation.Animation
import android.widget.FrameLayout

/**
 * Ends a transition: applies its end frame, frees the holder for the next one and sends the
 * identifier to the engine (event 14).
 */
class AnimationEndListener(
    val holder: AdViewHolder,
    val x: Int,
    val y: Int,
    val width: Int,
    val height: Int,
    val identifier: String
) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {}

    override fun onAnimationRepeat(animation: Animation) {}

    override fun onAnimationEnd(animation: Animation) {
        // clearAnimation below reports the end of the set once more; the first report does the work.
        if (holder.runningAnimation == null) {
            return
        }
        holder.runningAnimation = null
        val view = holder.resizableView
        view.clearAnimation()
        view.x = x.toFloat()
        view.y = y.toFloat()
        val params = view.layoutParams as FrameLayout.LayoutParams
        params.width = width
        params.height = height
        view.layoutParams = params
        holder.webView.sender.sendEvent(holder.webView.adUnitId, 14, identifier)
    }
}
