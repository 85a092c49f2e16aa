/*
 * Sets the toolbar colour of the custom tabs controller registered under a name, and does nothing
 * when none is found.
 */
package app.webview

import android.graphics.Color
import app.callbacks.CustomTabsRegistry

class SetColorByName(
    val name: String,
    val red: Float,
    val green: Float,
    val blue: Float,
) : Function0<Any?> {

    override fun invoke(): Any? {
        val controller = CustomTabsRegistry.controllers[name]
        if (controller != null) {
            // Components run from 0 to 1 and are truncated, so 0.5 gives 127.
            controller.toolbarColor = Color.rgb(
                (red * 255.0f).toInt(),
                (green * 255.0f).toInt(),
                (blue * 255.0f).toInt(),
            )
        }
        return Unit
    }
}
