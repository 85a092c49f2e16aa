package app.util

import G3.p_2
import R3.x0_2
import y3.g_2
import kotlin.jvm.internal.Lambda

class PairFunction(arity: Int, @JvmField val kind: Int) : Lambda<Any?>(arity),
    p_2<Any?, g_2, Any?> {
    override fun invoke(obj1: Any?, obj2: g_2): Any? {
        when (kind) {
            0 -> {
                if (obj2 is x0_2<*>) {
                    val intOrNull = obj1 as? Int
                    // A missing or non-Int count is treated as 1, so null gives 2 and 3 gives 4; a
                    // count of exactly 0 returns obj2 itself.
                    return if ((intOrNull ?: 1) == 0) obj2 else (intOrNull ?: 1) + 1
                }
                return obj1
            }

            1 -> return (obj1 as x0_2<*>?) ?: obj2 as? x0_2<*>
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
