package dispatch

import app.callbacks.AdViewHolder
import app.callbacks.WebViewContainerManager

/** Runs the action on the container of the given name; an unknown name does nothing. */
class HolderActionRunnable(val name: String, val action: (AdViewHolder) -> Any?) : Runnable {
    override fun run() {
        val holder = WebViewContainerManager.containers[name] ?: return
        action.invoke(holder)
    }
}
