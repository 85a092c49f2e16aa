package runnables

import G3.a_2

class FunctionRunnable(val action: a_2<*>) : Runnable {
    override fun run() {
        action.invoke()
    }
}
