package random.platform

/**
 * Builds a double from 26 high bits and 27 low bits, scaled by 2^53.
 */
internal fun fromBits(hi26: Int, low27: Int) : Double = ((hi26.toLong() shl 27) + low27) / (1L shl 53).toDouble()
