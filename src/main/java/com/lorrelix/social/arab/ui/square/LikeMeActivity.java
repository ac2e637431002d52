/*
 * Hosts LikemeFragment with a like-me count taken from the intent, and sends a one-time analytics
 * event for each account on its first visit.
 */
package com.lorrelix.social.arab.ui.square;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import account.AccountManager;
import account.AnalyticsTracker;

import com.lorrelix.social.arab.base.BaseActivity;
import com.lorrelix.social.arab.ui.real.LikemeFragment;
import com.lorrelix.social.arab.utils.AppUtils2;
import com.lorrelix.social.arab.utils.StatusBarUtils;

public class LikeMeActivity extends BaseActivity {

    /**
     * The count travels under the likeme_count extra; onCreateContent reads it back with 0 as the
     * default.
     */
    public static void start(Activity activity, int count) {
        Intent intent = new Intent(activity, LikeMeActivity.class);
        intent.putExtra("likeme_count", count);
        activity.startActivity(intent);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        StatusBarUtils.setContentFitsSystemWindows(this, true);
        StatusBarUtils.setStatusBarDarkMode(this, true);
        StatusBarUtils.setStatusBarColor2(this, 0xFFFFFFFF);
        setContentView(2131558438);
        int count = getIntent().getIntExtra("likeme_count", 0);
        // Only on a fresh start; after recreation the fragment manager restores the fragment, and
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(2131362008, LikemeFragment.create(count));
            fragmentTransaction.commit();

        }

        // The key includes the uid, so each account has its own first-visit flag; the flag is set
        // before tracking, so the event fires once per account.
        final String prefKey = "first_enter_like_me_page_" + AccountManager.getInstance().getUid();
        if (!AppUtils2.getBooleanPref(prefKey, false)) {
            AppUtils2.putBooleanPref(prefKey, true);
            // A sex value of 1 selects the male event name; every other value selects the female
            // one.
            final String name = AccountManager.getInstance().getSex() == 1 ? "people_like_me_male" : "people_like_me_female";
            AnalyticsTracker.getInstance().track(name);
        }
    }
}
