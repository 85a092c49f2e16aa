/*
 * Wraps a no-argument function as a Runnable, discarding its result.
 */
package runnables


class FunctionRunnable(val action: () -> Any?) : Runnable {
    override fun run() {
        action.invoke()
    }
}
