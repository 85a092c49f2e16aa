/*
 * Sets one process-wide debug switch chosen by flagType. Type 0 toggles WebView web-contents
 * debugging, types 1 to 4 set the matching DebugFlags field, and any other type sets the fifth.
 */
package app.webview

import android.webkit.WebView
import app.callbacks.DebugFlags
import kotlin.jvm.internal.Lambda

class DebugFlagSetter(
    @JvmField val flagValue: Boolean,
    @JvmField val flagType: Int
) : Lambda<Unit>(0),
    () -> Unit {

    override fun invoke() {
        when (flagType) {
            0 -> WebView.setWebContentsDebuggingEnabled(flagValue)
            1 -> DebugFlags.firstGlobalFlag = flagValue
            2 -> DebugFlags.secondGlobalFlag = flagValue
            3 -> DebugFlags.thirdGlobalFlag = flagValue
            4 -> DebugFlags.fourthGlobalFlag = flagValue
            else -> DebugFlags.fifthGlobalFlag = flagValue
        }
    }
}
