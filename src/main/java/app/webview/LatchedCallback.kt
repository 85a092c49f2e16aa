/*
 * Runs a holder callback, stores its return value in resultRef and then releases the latch, so a
 * thread waiting in UiThreadHelper.runBlockingOnUiWithString can read the value.
 */
package app.webview

import app.callbacks.AdViewHolder
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class LatchedCallback(
    @JvmField val resultRef: Ref.ObjectRef<Any?>,
    @JvmField val callback: (AdViewHolder) -> Any?,
    @JvmField val latch: CountDownLatch
) : Lambda<Unit>(1), (AdViewHolder) -> Unit {
    override fun invoke(holder: AdViewHolder) {
        resultRef.element = callback.invoke(holder)
        latch.countDown()
    }
}
