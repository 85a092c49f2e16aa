/*
 * Stand-in for the obfuscated names under which the compiled library refers to Kotlin's function types:
 * a_2, l_2 and p_2 are Kotlin's own () -> R, (P) -> R and (P1, P2) -> R.
 */
package G3

typealias a_2<R> = () -> R

typealias l_2<P, R> = (P) -> R

typealias p_2<P1, P2, R> = (P1, P2) -> R
