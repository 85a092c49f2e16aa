/*
 * Starts a combined move-and-resize animation of the holder's resizable view toward a target
 * position and size, and returns whether it started. Only one transition may run at a time.
 * runningAnimation is set here, and a call made while it is non-null is refused with a warning and
 * false. Seconds become milliseconds for duration and start delay. The AnimationEndListener
 * receives the target values and the identifier for when the set ends.
 */
package app.webview

import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import app.callbacks.AdViewHolder
import app.callbacks.AnimationEndListener
import app.callbacks.DebugFlags
import app.callbacks.ViewResizeAnimation
import kotlin.jvm.internal.Lambda

class TransitionAnimator(
    @JvmField val targetX: Int,
    @JvmField val targetY: Int,
    @JvmField val targetWidth: Int,
    @JvmField val targetHeight: Int,
    @JvmField val durationSeconds: Float,
    @JvmField val delaySeconds: Float,
    @JvmField val identifier: String
) : Lambda<Boolean>(1), (AdViewHolder) -> Boolean {
    override fun invoke(holder: AdViewHolder): Boolean {
        if (holder.runningAnimation != null) {
            DebugFlags.logWarning(
                "Trying to animate web view but an other transition animation is not finished yet. Ignore this one.",
                4,
                "Trying to animate web view but an other transition animation is not finished yet. Ignore this one."
            )
            return false
        }

        val durationMs = durationSeconds * 1000.0f
        val delayMs = delaySeconds * 1000.0f
        // Conversion truncates, so 0.25 s gives 250 ms and 0.0004 s gives 0.
        val durationLong = durationMs.toLong()
        val delayLong = delayMs.toLong()

        // Passing false lets each child animation keep its own interpolator instead of sharing the
        // set's.
        val animationSet = AnimationSet(false)
        val view = holder.resizableView

        // TranslateAnimation takes deltas from the current position, so a view at x 100 moving to
        // targetX 40 gets dx -60.
        val dx = targetX - view.x
        val dy = targetY - view.y

        val translateAnimation = TranslateAnimation(0.0f, dx, 0.0f, dy)
        translateAnimation.fillAfter = true
        translateAnimation.duration = durationLong
        translateAnimation.startOffset = delayLong
        animationSet.addAnimation(translateAnimation)

        val currentWidth = view.width
        val currentHeight = view.height

        val resizeAnimation = ViewResizeAnimation(
            view,
            currentWidth,
            targetWidth,
            currentHeight,
            targetHeight
        )
        resizeAnimation.fillAfter = true
        resizeAnimation.duration = durationLong
        resizeAnimation.startOffset = delayLong
        animationSet.addAnimation(resizeAnimation)

        val listener = AnimationEndListener(
            holder,
            targetX,
            targetY,
            targetWidth,
            targetHeight,
            identifier
        )
        animationSet.setAnimationListener(listener)

        holder.runningAnimation = animationSet
        view.startAnimation(animationSet)
        return true
    }
}
