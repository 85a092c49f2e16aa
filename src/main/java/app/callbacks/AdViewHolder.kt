package app.callbacks

import android.app.Activity
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import common.ActivityLauncher

/**
 * A web view container of the given name: the resizable outer view holds a layout of the toolbar
 * and the web view. It starts hidden until the engine shows it.
 */
class AdViewHolder(activity: Activity, name: String, launcher: ActivityLauncher) {
    val resizableView = ResizableView(activity)
    val contentLayout = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
    val toolbar = WebViewToolbar(activity)
    val webView = AdUnitInfo(activity, name, launcher)
    var resizer: ResizeHelper? = null
    var runningAnimation: Animation? = null
    var touchEnabled = true
    var firstHolderFlag = false
    var secondHolderFlag = false
    var thirdHolderFlag = false
    var fourthHolderFlag = false

    init {
        resizableView.visibility = View.INVISIBLE
        webView.setOnTouchListener(ViewTouchHandler(this, 0))
    }

    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        resizableView.setPadding(left, top, right, bottom)
    }

    /**
     * Shows or hides the container, fading if fade is set and sliding from or to edge (1 top, 2 left,
     * 3 bottom, 4 right, 0 none) over duration seconds; at the end the engine gets event 12 (shown)
     * or 13 (hidden) with identifier. Returns false, and does nothing, when the container is already
     * shown or hidden.
     */
    fun configure(show: Boolean, fade: Boolean, edge: Int, duration: Float, identifier: String): Boolean {
        val view = resizableView
        if (show == (view.visibility == View.VISIBLE)) {
            return false
        }
        val animation = AnimationSet(false)
        if (fade) {
            animation.addAnimation(if (show) AlphaAnimation(0.0f, 1.0f) else AlphaAnimation(1.0f, 0.0f))
        }
        if (edge != 0) {
            val dx = when (edge) { 2 -> -view.width; 4 -> view.width; else -> 0 }.toFloat()
            val dy = when (edge) { 1 -> -view.height; 3 -> view.height; else -> 0 }.toFloat()
            animation.addAnimation(if (show) TranslateAnimation(dx, 0.0f, dy, 0.0f) else TranslateAnimation(0.0f, dx, 0.0f, dy))
        }
        val done = TaskRunner(0, this, identifier, show)
        view.visibility = View.VISIBLE
        if (animation.animations.isEmpty()) {
            // Nothing to animate: done at once.
            view.post(done)
            return true
        }
        animation.duration = (duration * 1000.0f).toLong()
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationRepeat(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                view.post(done)
            }
        })
        view.startAnimation(animation)
        return true
    }

    companion object {
        /** A view behind the containers that the background colour also paints, if there is one. */
        @JvmField
        var backgroundView: View? = null
    }
}
