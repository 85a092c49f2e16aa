package app.callbacks

object AppFlags {
    /** Gives each new container a ResizeHelper. */
    @JvmField
    var resizable = false
}
