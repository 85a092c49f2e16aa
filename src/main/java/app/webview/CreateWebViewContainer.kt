/*
 * Builds a named web view container on the current Unity activity and registers it for later
 * lookup by name. The holder's resizable view is attached full screen to the activity and then
 * filled with a layout holding the toolbar and web view. Resize support and the padding from the
 * constructor are applied last.
 */
package app.webview

import android.widget.FrameLayout
import android.widget.LinearLayout
import app.callbacks.AdViewHolder
import app.callbacks.AppFlags
import app.callbacks.ResizeHelper
import app.callbacks.WebViewContainerManager
import com.unity3d.player.UnityPlayer
import common.ActivityLauncher
import logging.AppLogger

class CreateWebViewContainer(
    val name: String,
    val left: Int,
    val top: Int,
    val right: Int,
    val bottom: Int,
) : Function0<Any?> {

    override fun invoke(): Any? {
        val activity = UnityPlayer.currentActivity
        val holder = AdViewHolder(activity, name, ActivityLauncher(29))
        val fullScreen = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        val resizableView = holder.resizableView
        activity.addContentView(resizableView, fullScreen)
        val fillParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f)
        val layout = holder.contentLayout
        // The toolbar goes in first, and the web view, with weight 1, takes the space left after
        // it.
        layout.addView(holder.toolbar)
        layout.addView(holder.webView, fillParams)
        resizableView.addView(layout, fullScreen)
        AppLogger.instance.debug("Adding web view container to manager: $name")
        WebViewContainerManager.containers.put(name, holder)
        if (AppFlags.resizable) {
            holder.resizer = ResizeHelper(resizableView, activity)
        }
        holder.setPadding(left, top, right, bottom)
        return Unit
    }
}
