/*
 * Implements kotlin.random.Random by forwarding every draw to a java.util.Random that subclasses
 * supply. The delegate property is read on each call, so a subclass may return a different
 * instance each time.
 */
package random.platform

import kotlin.random.Random

/**
 * Base class to implement Random using [java.util.Random] as delegate.
 */
public abstract class PlatformRandom : Random() {

    /**
     * The delegate [java.util.Random] instance.
     */
    public abstract val delegate: java.util.Random

    override fun nextBits(bitCount: Int) =
        delegate.nextInt().takeUpperBits(bitCount)
    override fun nextBoolean(): Boolean =
        delegate.nextBoolean()
    /**
     * Fills the caller's array in place and returns that same array.
     */
    override fun nextBytes(array: ByteArray): ByteArray =
        array.apply { delegate.nextBytes(array) }
    override fun nextDouble(): Double =
        delegate.nextDouble()
    override fun nextFloat(): Float =
        delegate.nextFloat()
    override fun nextInt(): Int =
        delegate.nextInt()
    override fun nextInt(until: Int): Int =
        delegate.nextInt(until)
    override fun nextLong(): Long =
        delegate.nextLong()
}
