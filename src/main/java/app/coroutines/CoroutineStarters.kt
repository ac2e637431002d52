package app.coroutines

import kotlin.Result
import kotlin.SinceKotlin
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted

/**
 * Creates a coroutine from this function with the given [completion] continuation and starts it.
 *
 * The [completion] continuation is invoked when the coroutine completes with a result or exception.
 */
@SinceKotlin("1.3")
public fun <T> (suspend () -> T).startCoroutine(
    completion: Continuation<T>
) {
    // Resuming with Unit runs the body up to its first suspension. The intercepted wrapper sends
    // that step through the context's interceptor, if one is present.
    createCoroutineUnintercepted(completion).intercepted().resumeWith(Result.success(Unit))
}

/**
 * Creates a coroutine from this function with the given [receiver] and [completion] continuation and starts it.
 *
 * The [completion] continuation is invoked when the coroutine completes with a result or exception.
 */
@SinceKotlin("1.3")
public fun <R, T> (suspend R.() -> T).startCoroutine(
    receiver: R,
    completion: Continuation<T>
) {
    // Same start as above, with the receiver bound first.
    createCoroutineUnintercepted(receiver, completion).intercepted().resumeWith(Result.success(Unit))
}
