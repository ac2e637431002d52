package app.coroutines

import kotlin.SinceKotlin
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * An element in the [coroutineContext][Continuation.context] that intercepts coroutine continuations.
 */
@SinceKotlin("1.3")
public interface ContinuationInterceptor : CoroutineContext.Element {
    /**
     * The [key][CoroutineContext.Element.key] that defines *the* context interceptor.
     */
    public companion object Key : CoroutineContext.Key<ContinuationInterceptor>

    /**
     * Returns the continuation that wraps the original [continuation], thus intercepting
     * all resumptions.
     */
    public fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T>

    /**
     * Called when a continuation that was returned by [interceptContinuation] is no longer used.
     */
    public fun releaseInterceptedContinuation(continuation: Continuation<*>) {}

    // A polymorphic key matches when this element's key lies under it and the element has the right type.
    @OptIn(ExperimentalStdlibApi::class)
    public override operator fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        // A polymorphic key matches only if this element's key falls under it and the element
        // casts to its type.
        if (key is AbstractCoroutineContextKey<*, *>) {
            @Suppress("UNCHECKED_CAST")
            return if (key.isSubKey(this.key)) key.tryCast(this) as? E else null
        }
        // With a plain key, only the interceptor's own Key finds this element.
        @Suppress("UNCHECKED_CAST")
        return if (Key === key) this as E else null
    }

    /**
     * Mirrors get: the element is removed only when get would have found it.
     */
    @OptIn(ExperimentalStdlibApi::class)
    public override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        // A polymorphic key removes this element only when the key covers it and the cast
        // succeeds.
        if (key is AbstractCoroutineContextKey<*, *>) {
            return if (key.isSubKey(this.key) && key.tryCast(this) != null) EmptyCoroutineContext else this
        }
        return if (Key === key) EmptyCoroutineContext else this
    }
}
