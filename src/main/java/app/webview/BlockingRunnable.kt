/*
 * A no-argument action whose mode is fixed by the constructor used. The latch constructor (kind 0)
 * runs the callback, stores its result in resultRef and counts down the latch;
 * UiThreadHelper.runBlockingOnUi posts it this way. The string constructor (kind 1) builds an
 * AlertRequest for the current Unity activity from url, target and features.
 */
package app.webview

import android.app.Activity
import app.callbacks.AlertRequest
import com.unity3d.player.UnityPlayer
import common.ActivityLauncher
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class BlockingRunnable : Lambda<Unit>, () -> Unit {
    @JvmField
    val kind: Int

    @JvmField
    val first: Any

    @JvmField
    val second: Any

    @JvmField
    val third: Any

    constructor(url: String, target: String, features: String) : super(0) {
        kind = 1
        first = url
        second = target
        third = features
    }

    constructor(resultRef: Ref.ObjectRef<Any?>, callback: () -> Any?, latch: CountDownLatch) : super(0) {
        kind = 0
        first = resultRef
        second = callback
        third = latch
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (this.kind) {
            0 -> {
                val reqValue = (second as () -> Any?).invoke()
                val resultRef = first as Ref.ObjectRef<Any?>
                val latch = third as CountDownLatch
                // The result is stored before countDown, so a thread released by the latch sees
                // the value.
                resultRef.element = reqValue
                latch.countDown()
                return
            }

            else -> {
                val context: Activity = UnityPlayer.currentActivity
                val callback = ActivityLauncher(29)
                val url = first as String
                val target = second as String
                val features = third as String
                AlertRequest(context, url, target, features, callback)
                return
            }
        }
    }
}
