package fragments

import androidx.fragment.app.Fragment

/** A host that swaps the fragment it shows (FragmentPagerActivity). */
interface FragmentSwitcher {
    fun switchFragment(fragment: Fragment, skipBackStack: Boolean)
}
