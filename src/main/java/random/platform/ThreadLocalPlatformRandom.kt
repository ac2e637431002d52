/*
 * Gives each thread its own java.util.Random, created on that thread's first draw, so threads
 * never share a delegate.
 */
package random.platform

public class ThreadLocalPlatformRandom : PlatformRandom() {

    private val implStorage = RandomThreadLocal()

    override val delegate: java.util.Random
        get() = implStorage.get()

    private class RandomThreadLocal : ThreadLocal<java.util.Random>() {
        override fun initialValue(): java.util.Random {
            return java.util.Random()
        }
    }

}
