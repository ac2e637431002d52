package util

/** Clamps of one bound each, as the chat rows size their images. */
object MathUtils {
    @JvmStatic
    fun atLeast(value: Int, min: Int) = if (value < min) min else value

    @JvmStatic
    fun atMost(value: Int, max: Int) = if (value > max) max else value
}
