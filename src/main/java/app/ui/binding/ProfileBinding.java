/*
 * Binds a screen whose root is a ConstraintLayout to nine typed children: three ImageViews, a
 * nested ConstraintLayout, two CTextViews, a LinearLayout, a ProgressBar and a TextView. The
 * one-argument inflate delegates to the three-argument one with no parent; that one inflates,
 * optionally attaches, and calls bind. bind checks the nine ids in field order and throws
 * NullPointerException naming the first absent one, so a binding is either complete or not created
 * at all.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorrelix.social.arab.R;
import com.lorrelix.social.arab.widgets.CTextView;

import androidx.viewbinding.ViewBindings;

public final class ProfileBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView add;

    @NonNull
    public final ImageView back;

    @NonNull
    public final ImageView image;

    /**
     * A ConstraintLayout nested below the root, distinct from rootView even though both have the
     * same type.
     */
    @NonNull
    public final ConstraintLayout content;

    @NonNull
    public final CTextView title;

    @NonNull
    public final CTextView subtitle;

    @NonNull
    public final LinearLayout form;

    @NonNull
    public final ProgressBar progress;

    @NonNull
    public final TextView status;

    public ProfileBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView add,
            @NonNull ImageView back, @NonNull ImageView image,
            @NonNull ConstraintLayout content, @NonNull CTextView title,
            @NonNull CTextView subtitle, @NonNull LinearLayout form,
            @NonNull ProgressBar progress, @NonNull TextView status) {
        this.rootView = rootView;
        this.add = add;
        this.back = back;
        this.image = image;
        this.content = content;
        this.title = title;
        this.subtitle = subtitle;
        this.form = form;
        this.progress = progress;
        this.status = status;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProfileBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and attach false, the root's layout_ attributes have no parent to
        // build layout parameters from; whoever adds the root later supplies them.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProfileBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching lets parent create the root's layout
        // parameters; when attachToParent is true, parent must be non-null or addView throws
        // NullPointerException.
        View root = inflater.inflate(2131558435, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProfileBinding bind(@NonNull View rootView) {
        int id;
        // Each required child is looked up in turn; the first missing one is reported by its id.
        missingId: {
            id = R.id.add;
            ImageView add = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (add == null) {
                break missingId;
            }

            // back's id is read from another library's R class instead of being a literal; the
            // lookup uses whatever int that field holds.
            id = com.luck.picture.lib.R.id.back;
            ImageView back = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (back == null) {
                break missingId;
            }

            id = 2131361983;
            ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.content;
            ConstraintLayout content = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }

            id = 2131362273;
            CTextView title = (CTextView) ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // subtitle is looked up through a field named title in another library's R class,
            // while the title field above uses a literal id; swapping the two would bind the text
            // views the other way round.
            id = com.facebook.core.R.id.title;
            CTextView subtitle = (CTextView) ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }

            id = 2131362875;
            LinearLayout form = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (form == null) {
                break missingId;
            }

            id = 2131362881;
            ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            id = 2131362882;
            TextView status = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (status == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout only here, so a root of another type fails with
            // ClassCastException even when every child was found.
            return new ProfileBinding((ConstraintLayout) rootView, add, back, image, content,
                    title, subtitle, form, progress, status);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
