package app.callbacks

/** The custom tabs controllers by name. */
object CustomTabsRegistry {
    @JvmField
    val controllers = HashMap<String, CustomTabsController>()
}
