/*
 * Rounds a Float to the nearest Int with Math.round, rejecting NaN with IllegalArgumentException;
 * Math.round rounds halves up and clamps infinities to the Int limits.
 */
package mathutil

@SinceKotlin("1.2")
public fun Float.roundToInt(): Int {
    if (isNaN()) {
        throw IllegalArgumentException("Cannot round NaN value.")
    }
    return Math.round(this)
}
