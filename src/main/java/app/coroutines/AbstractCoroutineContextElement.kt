package app.coroutines

import kotlin.SinceKotlin
import kotlin.coroutines.CoroutineContext.Element
import kotlin.coroutines.CoroutineContext.Key

/**
 * Base class for a context [Element] that keeps its [key].
 */
@SinceKotlin("1.3")
public abstract class AbstractCoroutineContextElement(
    override val key: Key<*>
) : Element
