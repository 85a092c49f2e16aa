package app.util

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.ThreadContextElement

class PairFunction(arity: Int, @JvmField val kind: Int) : Lambda<Any?>(arity),
    (Any?, CoroutineContext.Element) -> Any? {
    override fun invoke(obj1: Any?, obj2: CoroutineContext.Element): Any? {
        when (kind) {
            0 -> {
                if (obj2 is ThreadContextElement<*>) {
                    val intOrNull = obj1 as? Int
                    // A missing or non-Int count is treated as 1, so null gives 2 and 3 gives 4; a
                    // count of exactly 0 returns obj2 itself.
                    return if ((intOrNull ?: 1) == 0) obj2 else (intOrNull ?: 1) + 1
                }
                return obj1
            }

            1 -> return (obj1 as ThreadContextElement<*>?) ?: obj2 as? ThreadContextElement<*>
            else -> return obj1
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
