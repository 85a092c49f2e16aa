package app.callbacks

/** The authentication sessions by name. */
object WebViewRegistry {
    @JvmField
    val webViews = HashMap<String, AuthenticationSession>()
}
