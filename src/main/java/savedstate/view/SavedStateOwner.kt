package savedstate.view

import androidx.lifecycle.LifecycleOwner
import androidx.savedstate.SavedStateRegistry

/**
 * A class that owns a [SavedStateRegistry].
 */
interface SavedStateOwner : LifecycleOwner {
    /**
     * The [SavedStateRegistry] of this owner.
     */
    val savedStateRegistry: SavedStateRegistry
}
