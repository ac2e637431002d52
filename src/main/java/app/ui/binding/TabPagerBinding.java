/*
 * Binds a layout whose root is a ConstraintLayout to a ViewPager2, a TabLayout and a CTextView.
 * Only the three-argument inflate is offered here, so callers always pass a parent argument and an
 * attach flag; it inflates the layout, optionally attaches it, and calls bind, which resolves the
 * three ids in order and throws NullPointerException naming the first absent one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.lorrelix.social.arab.widgets.CTextView;

import androidx.viewbinding.ViewBindings;

public final class TabPagerBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Holds the ViewPager2 widget found at its id, not an adapter object, despite the field name.
     */
    @NonNull
    public final ViewPager2 gifAdapter;

    @NonNull
    public final TabLayout gifTab;

    @NonNull
    public final CTextView state;

    public TabPagerBinding(@NonNull ConstraintLayout rootView, @NonNull ViewPager2 gifAdapter,
            @NonNull TabLayout gifTab, @NonNull CTextView state) {
        this.rootView = rootView;
        this.gifAdapter = gifAdapter;
        this.gifTab = gifTab;
        this.state = state;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TabPagerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated against parent without attaching, so parent can build layout parameters; with
        // attachToParent true, parent must be non-null or addView throws NullPointerException.
        View root = inflater.inflate(2131558542, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TabPagerBinding bind(@NonNull View rootView) {
        int id;
        // Each required child is looked up in turn; the first missing one is reported by its id.
        missingId: {
            id = 2131362174;
            ViewPager2 gifAdapter = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
            if (gifAdapter == null) {
                break missingId;
            }

            id = 2131362176;
            TabLayout gifTab = (TabLayout) ViewBindings.findChildViewById(rootView, id);
            if (gifTab == null) {
                break missingId;
            }

            id = 2131362682;
            CTextView state = (CTextView) ViewBindings.findChildViewById(rootView, id);
            if (state == null) {
                break missingId;
            }

            return new TabPagerBinding((ConstraintLayout) rootView, gifAdapter, gifTab, state);
        }
        // id still holds the failed lookup's id, e.g. the gifTab id when the pager was found but
        // the tab strip was not, and getResourceName turns it into the name in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
