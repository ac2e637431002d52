/*
 * Base activity that shows one fragment at a time in R.id.content. onInitialize puts the
 * subclass's createFragment result there, and switchFragment later replaces it with sliding
 * animations.
 */
package com.lorrelix.social.arab.ui.nav

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorrelix.social.arab.R
import com.lorrelix.social.arab.base.BaseActivity
import fragments.FragmentSwitcher

abstract class FragmentPagerActivity : BaseActivity(), FragmentSwitcher {

    abstract fun createFragment(): Fragment

    override fun switchFragment(fragment: Fragment, skipBackStack: Boolean) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(
            R.anim.slide_in_right,
            R.anim.slide_out_right,
            R.anim.slide_in_left,
            R.anim.slide_out_left
        )

        // Only pushed transactions can be undone by back; with skipBackStack the replaced fragment
        // is gone for good.
        if (!skipBackStack) {
            transaction.addToBackStack(null)
        }
        transaction.replace(R.id.content, fragment)
        // Commits even after state was saved, so a switch made then may be lost if the activity is
        // restored.
        transaction.commitAllowingStateLoss()
    }

    override fun onInitialize(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_empty)
        // The second check still creates a fragment when saved state exists but nothing was
        // restored into the container.
        if (savedInstanceState == null
            || supportFragmentManager.findFragmentById(R.id.content) == null
        ) {
            // 只在首次加载时，创建Fragment，屏幕变化重新加载时不再自行创建，
            // 由系统根据记录自动创建Fragment
            val fragment: Fragment = createFragment()
            supportFragmentManager
                .beginTransaction()
                .disallowAddToBackStack()
                .replace(R.id.content, fragment)
                .commit()
        }
    }
}
