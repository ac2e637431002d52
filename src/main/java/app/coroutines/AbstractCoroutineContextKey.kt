package app.coroutines

import kotlin.ExperimentalStdlibApi
import kotlin.SinceKotlin
import kotlin.coroutines.CoroutineContext.Element
import kotlin.coroutines.CoroutineContext.Key

/**
 * The context key for a subinterface of [Element].
 */
@ExperimentalStdlibApi
@SinceKotlin("1.3")
public abstract class AbstractCoroutineContextKey<B : Element, E : B>(
    baseKey: Key<B>,
    /**
     * Checks the element and returns non-null if it is of the right type.
     */
    private val safeCast: (element: Element) -> E?
) : Key<E> {
    /**
     * The top-most base key in the hierarchy.
     */
    private val topKey: Key<*> = if (baseKey is AbstractCoroutineContextKey<*, *>) baseKey.topKey else baseKey

    /**
     * Returns `true` if [key] is this key or the top-most base key.
     */
    public fun isSubKey(key: Key<*>): Boolean = key === this || topKey === key

    /**
     * Checks the element and returns non-null if it is of the right type.
     *
     * This function is used to implement [Element.get] in the corresponding element.
     */
    public fun tryCast(element: Element): E? = safeCast(element)
}
