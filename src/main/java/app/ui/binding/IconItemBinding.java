/*
 * Wraps an icon-and-label row: a LinearLayout root with an ImageView and a CTextView inside it.
 * Callers either inflate a fresh tree, optionally attaching it to a parent, or call bind on a tree
 * they already have; both paths end in bind, which resolves the two children by id in order and
 * stores them in final public fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrelix.social.arab.R;
import com.lorrelix.social.arab.widgets.CTextView;

import androidx.viewbinding.ViewBindings;

public final class IconItemBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final CTextView label;

    public IconItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
            @NonNull CTextView label) {
        this.rootView = rootView;
        this.icon = icon;
        this.label = label;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static IconItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(2131558541, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IconItemBinding bind(@NonNull View rootView) {
        int id;
        // Each required child is looked up in turn; the first missing one is reported by its id.
        missingId: {
            // The icon's id is read from the R class while the label's is a literal; both are
            // matched by the same lookup.
            id = R.id.icon;
            ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = 2131362727;
            CTextView label = (CTextView) ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            // Reached only when both children exist; casting rootView throws ClassCastException if
            // the root is not a LinearLayout.
            return new IconItemBinding((LinearLayout) rootView, icon, label);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
