package app.callbacks

/** The authentication sessions by the handler id that their screen is opened with. */
object HandlerRegistry {
    @JvmField
    val handlers = HashMap<String, AuthenticationSession>()
}
