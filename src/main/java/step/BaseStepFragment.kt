package step

import androidx.fragment.app.Fragment
import com.lorrelix.social.arab.base.BaseFragment
import fragments.FragmentSwitcher

/** A step of a multi-step screen: hands the next step to the hosting FragmentSwitcher. */
open class BaseStepFragment : BaseFragment() {
    fun showStep(fragment: Fragment, skipBackStack: Boolean) {
        (activity as? FragmentSwitcher)?.switchFragment(fragment, skipBackStack)
    }
}
