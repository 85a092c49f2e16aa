/*
 * Posts work to the Unity activity's UI thread, either without waiting or blocking. The blocking
 * variants wrap the callback with a latch and a result holder, post it, and wait up to five
 * seconds for the latch. They then return whatever the holder contains, which is null if the
 * callback has not finished.
 */
package app.webview

import app.callbacks.AdViewHolder
import com.unity3d.player.UnityPlayer
import dispatch.HolderActionRunnable
import logging.AppLogger
import runnables.FunctionRunnable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

object UiThreadHelper {
    @JvmStatic
    fun postToUi(action: () -> Any?) {
        UnityPlayer.currentActivity.runOnUiThread(FunctionRunnable(action))
    }

    @JvmStatic
    fun postToUiWithString(value: String, callback: (AdViewHolder) -> Any?) {
        UnityPlayer.currentActivity.runOnUiThread(HolderActionRunnable(value, callback))
    }

    @JvmStatic
    fun runBlockingOnUi(callback: () -> Any?): Any? {
        val latch = CountDownLatch(1)
        val result = Ref.ObjectRef<Any?>()
        postToUi(BlockingRunnable(result, callback, latch))
        try {
            // The await outcome is ignored, so a timeout and a callback that returned null both
            // yield null to the caller.
            latch.await(5000L, TimeUnit.MILLISECONDS)
        } catch (e: Exception) {
            AppLogger.instance.error("Exception detected: " + e.message)
        }
        return result.element
    }

    @JvmStatic
    fun runBlockingOnUiWithString(value: String, callback: (AdViewHolder) -> Any?): Any? {
        val latch = CountDownLatch(1)
        val result = Ref.ObjectRef<Any?>()
        postToUiWithString(value, LatchedCallback(result, callback, latch))
        try {
            latch.await(5000, TimeUnit.MILLISECONDS)
        } catch (e: Exception) {
            AppLogger.instance.error("Exception detected: " + e.message)
        }
        return result.element
    }
}
