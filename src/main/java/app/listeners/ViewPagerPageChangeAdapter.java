package app.listeners;

import androidx.viewpager.widget.ViewPager;

/** A ViewPager page listener with empty methods: callers override the ones they need. */
public abstract class ViewPagerPageChangeAdapter extends ViewPager.SimpleOnPageChangeListener {
}
