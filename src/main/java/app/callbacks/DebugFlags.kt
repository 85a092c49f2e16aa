package app.callbacks

import android.util.Log
import logging.AppLogger

object DebugFlags {
    @JvmField
    var firstGlobalFlag = false

    @JvmField
    var secondGlobalFlag = false

    @JvmField
    var thirdGlobalFlag = false

    @JvmField
    var fourthGlobalFlag = false

    @JvmField
    var fifthGlobalFlag = false

    /** Logs message as a warning; the callers pass it again as detail. */
    @JvmStatic
    fun logWarning(message: String, flags: Int, detail: String) {
        Log.w(AppLogger.TAG, message)
    }
}
