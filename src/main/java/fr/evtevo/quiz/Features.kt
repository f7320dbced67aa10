/*
 * Compile-time constant flags, both set to false, switching off ads and premium features.
 */
package fr.evtevo.quiz

object Features {
    const val ADS: Boolean = false
    const val PREMIUM: Boolean = false
}
