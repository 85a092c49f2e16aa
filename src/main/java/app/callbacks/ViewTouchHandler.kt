package app.callbacks

import android.view.MotionEvent
import android.view.View
import com.unity3d.ads.adplayer.AndroidWebViewContainer

/**
 * Kind 0 expects an AdViewHolder target; every other kind casts target to AndroidWebViewContainer.
 */
class ViewTouchHandler(val target: Any, val kind: Int) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean = when (kind) {
        // Touches are consumed while the holder does not accept them
        0 -> !(target as AdViewHolder).touchEnabled
        else -> AndroidWebViewContainer.a(target as AndroidWebViewContainer, view, event)
    }
}
