package app.callbacks

/** The web view containers by name. */
object WebViewContainerManager {
    @JvmField
    val containers = HashMap<String, AdViewHolder>()
}
