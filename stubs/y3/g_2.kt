/*
 * Stand-in for the obfuscated name of Kotlin's coroutine context element; it is the stdlib's own type.
 */
package y3

typealias g_2 = kotlin.coroutines.CoroutineContext.Element
