/*
 * Scrolls a holder's web view to a target offset, either at once or by animating scrollX and
 * scrollY together over 400 ms from their current values.
 */
package app.webview

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import app.callbacks.AdViewHolder

class ScrollToLambda(
    val targetX: Int,
    val targetY: Int,
    val animated: Boolean,
) : Function1<AdViewHolder, Any?> {

    override fun invoke(holder: AdViewHolder): Any? {
        val webView = holder.webView
        if (animated) {
            val animatorX = ObjectAnimator.ofInt(webView, "scrollX", webView.scrollX, targetX)
            val animatorY = ObjectAnimator.ofInt(webView, "scrollY", webView.scrollY, targetY)
            AnimatorSet().apply {
                playTogether(animatorX, animatorY)
                setDuration(400L)
                start()
            }
        } else {
            // Without animation, the offset jumps straight to the target.
            webView.scrollTo(targetX, targetY)
        }
        return Unit
    }
}
