/*
 * Logs messages at four levels under one tag, which other code also uses directly; instance is a
 * shared logger.
 */
package logging

import android.util.Log

class AppLogger {
    fun verbose(message: String) {
        Log.v(TAG, message)
    }

    fun debug(message: String) {
        Log.d(TAG, message)
    }

    fun info(message: String) {
        Log.i(TAG, message)
    }

    fun error(message: String) {
        Log.e(TAG, message)
    }

    companion object {
        const val TAG = "WebViewContainer"

        @JvmField
        val instance = AppLogger()
    }
}
