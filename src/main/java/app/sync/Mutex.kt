package app.sync

/**
 * Mutual exclusion.
 *
 *  * Mutex has two states: _locked_ and _unlocked_.
 *  * [lock] suspends caller while the mutex is locked, [unlock] returns mutex to the unlocked state.
 */
public interface Mutex {
    /**
     * Locks this mutex, suspending caller while the mutex is locked.
     *
     * @param owner Optional owner token.
     */
    public suspend fun lock(owner: Any? = null)

    /**
     * Unlocks this mutex.
     *
     * @param owner Optional owner token.
     */
    public fun unlock(owner: Any? = null)
}
