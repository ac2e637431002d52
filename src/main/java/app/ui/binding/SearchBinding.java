/*
 * Binds a screen whose root is a ConstraintLayout to fourteen typed children: three ImageViews,
 * eight CTextViews, one CEditText, one RecyclerView and one LinearLayout. The one-argument inflate
 * passes no parent to the three-argument one, which inflates the layout resource, optionally
 * attaches it, and calls bind. bind looks up the fourteen ids in field order and throws
 * NullPointerException naming the first absent id; the binding exists only when all are present.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrelix.social.arab.R;
import com.lorrelix.social.arab.widgets.CEditText;
import com.lorrelix.social.arab.widgets.CTextView;

import androidx.viewbinding.ViewBindings;

public final class SearchBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView back;

    @NonNull
    public final CTextView cancel;

    /**
     * Typed as CTextView despite its name; the editable input in this layout is field, the only
     * CEditText.
     */
    @NonNull
    public final CTextView edit;

    @NonNull
    public final CEditText field;

    @NonNull
    public final CTextView gG;

    @NonNull
    public final RecyclerView list;

    @NonNull
    public final CTextView price;

    @NonNull
    public final ImageView screen;

    @NonNull
    public final ImageView share;

    /**
     * A LinearLayout, unlike the share ImageView found just before it in bind.
     */
    @NonNull
    public final LinearLayout shareLayout;

    @NonNull
    public final CTextView text;

    @NonNull
    public final CTextView title;

    @NonNull
    public final CTextView tv;

    @NonNull
    public final CTextView updateTime;

    /**
     * Parameters follow field order and bind's lookup order; the constructor stores them without
     * checks.
     */
    public SearchBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView back,
            @NonNull CTextView cancel, @NonNull CTextView edit, @NonNull CEditText field,
            @NonNull CTextView gG, @NonNull RecyclerView list, @NonNull CTextView price,
            @NonNull ImageView screen, @NonNull ImageView share,
            @NonNull LinearLayout shareLayout, @NonNull CTextView text, @NonNull CTextView title,
            @NonNull CTextView tv, @NonNull CTextView updateTime) {
        this.rootView = rootView;
        this.back = back;
        this.cancel = cancel;
        this.edit = edit;
        this.field = field;
        this.gG = gG;
        this.list = list;
        this.price = price;
        this.screen = screen;
        this.share = share;
        this.shareLayout = shareLayout;
        this.text = text;
        this.title = title;
        this.tv = tv;
        this.updateTime = updateTime;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SearchBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and no attaching, so the root's layout parameters are left for
        // whoever adds it later.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SearchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated against parent but not attached, so parent can build layout parameters;
        // attachToParent true needs a non-null parent, or addView throws NullPointerException.
        View root = inflater.inflate(2131558436, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SearchBinding bind(@NonNull View rootView) {
        int id;
        // Each required child is looked up in turn; the first missing one is reported by its id.
        missingId: {
            // back is the first id checked; when several ids are absent, only the earliest in this
            // order appears in the message.
            id = R.id.back;
            ImageView back = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (back == null) {
                break missingId;
            }

            id = 2131362060;
            CTextView cancel = (CTextView) ViewBindings.findChildViewById(rootView, id);
            if (cancel == null) {
                break missingId;
            }

            id = 2131362061;
            CTextView edit = (CTextView) ViewBindings.findChildViewById(rootView, id);
            if (edit == null) {
                break missingId;
            }

            id = 2131362133;
            // The cast to CEditText throws ClassCastException if another widget type sits at this
            // id; the null check only covers an absent view.
            CEditText field = (CEditText) ViewBindings.findChildViewById(rootView, id);
            if (field == null) {
                break missingId;
            }

            id = 2131362134;
            CTextView gG = (CTextView) ViewBindings.findChildViewById(rootView, id);
            if (gG == null) {
                break missingId;
            }

            id = 2131362135;
            RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            id = 2131362136;
            CTextView price = (CTextView) ViewBindings.findChildViewById(rootView, id);
            if (price == null) {
                break missingId;
            }

            id = 2131362217;
            ImageView screen = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (screen == null) {
                break missingId;
            }

            id = 2131362218;
            ImageView share = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (share == null) {
                break missingId;
            }

            id = 2131362229;
            // shareLayout must be a LinearLayout in the layout, or this cast throws
            // ClassCastException.
            LinearLayout shareLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (shareLayout == null) {
                break missingId;
            }

            id = 2131362521;
            CTextView text = (CTextView) ViewBindings.findChildViewById(rootView, id);
            if (text == null) {
                break missingId;
            }

            // title is bound through a literal id; the field named title in another library's R
            // class is used by the next lookup, not by this one.
            id = 2131362711;
            CTextView title = (CTextView) ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = com.facebook.core.R.id.title;
            CTextView tv = (CTextView) ViewBindings.findChildViewById(rootView, id);
            if (tv == null) {
                break missingId;
            }

            id = 2131362841;
            // updateTime is the last lookup; passing it means all fourteen children were found.
            CTextView updateTime = (CTextView) ViewBindings.findChildViewById(rootView, id);
            if (updateTime == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout only after every lookup has passed, so a root
            // of another type fails here with ClassCastException.
            return new SearchBinding((ConstraintLayout) rootView, back, cancel, edit, field, gG,
                    list, price, screen, share, shareLayout, text, title, tv, updateTime);
        }
        // id holds the id of the failed lookup, e.g. the list id when list was the first absent
        // view, and getResourceName turns it into a readable name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
