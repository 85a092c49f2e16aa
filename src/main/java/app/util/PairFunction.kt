/*
 * Provides three shared two-argument functions, chosen by kind, that suit a fold over
 * CoroutineContext elements. counter tallies ThreadContextElement entries, firstNonNull keeps a
 * ThreadContextElement, and identity passes the accumulator through unchanged.
 */
package app.util

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.ThreadContextElement

class PairFunction(arity: Int, @JvmField val kind: Int) : Lambda<Any?>(arity),
    (Any?, CoroutineContext.Element) -> Any? {
    override fun invoke(accumulated: Any?, element: CoroutineContext.Element): Any? {
        when (kind) {
            0 -> {
                if (element is ThreadContextElement<*>) {
                    val count = accumulated as? Int
                    // A missing or non-Int count is treated as 1, so null gives 2 and 3 gives 4; a
                    // count of exactly 0 returns element itself.
                    return if ((count ?: 1) == 0) element else (count ?: 1) + 1
                }
                return accumulated
            }

            // Once the accumulator holds an element it is returned as is, so the earliest
            // ThreadContextElement in fold order is kept.
            1 -> return (accumulated as ThreadContextElement<*>?) ?: element as? ThreadContextElement<*>
            else -> return accumulated
        }
    }

    companion object {
        @JvmField
        val counter = PairFunction(2, 0)

        @JvmField
        val firstNonNull = PairFunction(2, 1)

        @JvmField
        val identity = PairFunction(2, 2)
    }
}
