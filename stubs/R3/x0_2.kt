/*
 * Stand-in for the coroutine library's thread-context element (a context element that carries a state
 * of type S into the threads that run a coroutine). Only the type is used here: every such element
 * shares the one key.
 */
package R3

import kotlin.coroutines.CoroutineContext

open class x0_2<S> : CoroutineContext.Element {
    override val key: CoroutineContext.Key<*> get() = Key

    companion object Key : CoroutineContext.Key<x0_2<*>>
}
