package dispatch

import G3.l_2
import app.callbacks.AdViewHolder
import app.callbacks.WebViewContainerManager

/** Runs the action on the container of the given name; an unknown name does nothing. */
class HolderActionRunnable(val name: String, val action: l_2<AdViewHolder, *>) : Runnable {
    override fun run() {
        val holder = WebViewContainerManager.containers[name] ?: return
        action.invoke(holder)
    }
}
