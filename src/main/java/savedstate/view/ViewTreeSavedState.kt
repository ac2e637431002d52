package savedstate.view

import android.view.View
import androidx.savedstate.R
import kotlin.jvm.JvmName

/**
 * Set the [SavedStateOwner] associated with a given [View].
 */
@JvmName("set")
public fun View.setOwner(owner: SavedStateOwner?) {
    // Passing null clears the owner stored on this view.
    setTag(R.id.view_tree_saved_state_registry_owner, owner)
}
