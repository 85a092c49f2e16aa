/*
 * Stand-in for the obfuscated collections helper of Kotlin's stdlib: B gives a list's first element or null.
 */
package v3

object d_2 {
    @JvmStatic
    fun B(list: List<*>): Any? = list.firstOrNull()
}
