package com.lorrelix.social.arab.base;

import androidx.fragment.app.Fragment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Base of the app's fragments: keeps their callbacks (Release) until the fragment is destroyed. */
public class BaseFragment extends Fragment implements Release {

    private final List<Object> callbacks = new CopyOnWriteArrayList<>();

    @Override
    public <T> T add(T callback) {
        return Release.wrap(callbacks, callback);
    }

    /** Added, shown and resumed. */
    public boolean isFragmentVisible() {
        return isAdded() && !isHidden() && isResumed();
    }

    @Override
    public void onDestroy() {
        callbacks.clear();
        super.onDestroy();
    }
}
