/*
 * Defines lock-state marker symbols and createMutex, which hides the kotlinx MutexImpl behind this
 * package's Mutex by forwarding lock and unlock; the suppressions allow access to kotlinx
 * internals.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PROPERTY_TYPE")

package app.sync

import kotlinx.coroutines.internal.Symbol
import kotlinx.coroutines.sync.MutexImpl

val LOCK_FAIL_STATE = Symbol("LOCK_FAIL")

val UNLOCK_FAIL_STATE = Symbol("UNLOCK_FAIL")

val lockedState = Symbol("LOCKED")

val unlockedState = Symbol("UNLOCKED")

val emptyLocked = EmptyLocked(lockedState)

val emptyUnlocked = EmptyLocked(unlockedState)

fun createMutex(locked: Boolean = false): Mutex = MutexImpl(locked).let { impl ->
    object : Mutex {
        override suspend fun lock(owner: Any?) = impl.lock(owner)

        override fun unlock(owner: Any?) = impl.unlock(owner)
    }
}
