package savedstate.view

import androidx.lifecycle.u_2

/**
 * A class that owns a [SavedStateRegistry].
 */
interface SavedStateOwner : u_2 {
    /**
     * The [SavedStateRegistry] of this owner.
     */
    val savedStateRegistry: SavedStateRegistry
}
