/*
 * Binds a scrolling screen whose root is a FrameLayout to thirty typed children, among them a
 * NestedScrollView, a ViewPager, three RecyclerViews, a ProgressBar and a TextView, plus several
 * CTextViews, ImageViews, LinearLayouts and untyped Views. inflate creates the tree from a layout
 * resource and hands it to bind, which checks the thirty ids one after another in field order and
 * builds the binding only if all are present. A missing id ends the search at once with a
 * NullPointerException naming that id, so later ids are never checked in that run.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorrelix.social.arab.R;
import com.lorrelix.social.arab.widgets.CTextView;

import androidx.viewbinding.ViewBindings;

public final class ScrollPageBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final LinearLayout action;

    /**
     * Declared as a plain View: bind applies no cast to it, so any widget type at its id is
     * accepted.
     */
    @NonNull
    public final View action1;

    @NonNull
    public final LinearLayout action2;

    @NonNull
    public final ImageView back;

    /**
     * A Space, which only takes up room; the scrolling container is content2.
     */
    @NonNull
    public final Space content;

    /**
     * Holds the NestedScrollView; unlike content it is a scrolling container.
     */
    @NonNull
    public final NestedScrollView content2;

    @NonNull
    public final ImageView history;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final CTextView name;

    /**
     * The androidx ViewPager, not ViewPager2; bind casts the view at its id to this exact class.
     */
    @NonNull
    public final ViewPager page;

    @NonNull
    public final CTextView passWord;

    /**
     * Like action1, a plain View with no cast in bind.
     */
    @NonNull
    public final View recent;

    /**
     * One of three RecyclerViews in this layout, with users and white5, each found under its own
     * id.
     */
    @NonNull
    public final RecyclerView recycler;

    @NonNull
    public final LinearLayout request;

    @NonNull
    public final ImageView request2;

    @NonNull
    public final CTextView sendMes;

    @NonNull
    public final CTextView setPhnoe;

    /**
     * A plain View, accepted whatever its widget type.
     */
    @NonNull
    public final View setting;

    @NonNull
    public final RecyclerView users;

    @NonNull
    public final ImageView white;

    @NonNull
    public final CTextView white2;

    @NonNull
    public final CTextView white3;

    /**
     * Typed as View, so bind does not check its widget type.
     */
    @NonNull
    public final View white33;

    @NonNull
    public final CTextView white4;

    /**
     * The third RecyclerView, found under its own id like recycler and users.
     */
    @NonNull
    public final RecyclerView white5;

    @NonNull
    public final LinearLayout white6;

    @NonNull
    public final CTextView white7;

    /**
     * Also a plain View; only its presence under its id is checked.
     */
    @NonNull
    public final View white77;

    /**
     * A ProgressBar checked second to last in bind, just before status.
     */
    @NonNull
    public final ProgressBar progress;

    /**
     * Typed as TextView rather than CTextView; bind casts to TextView for this id.
     */
    @NonNull
    public final TextView status;

    /**
     * Parameters follow field order, which also matches the lookup order in bind; the constructor
     * stores them without checks, so views of the same type passed in the wrong slots would still
     * compile.
     */
    public ScrollPageBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout action,
            @NonNull View action1, @NonNull LinearLayout action2, @NonNull ImageView back,
            @NonNull Space content, @NonNull NestedScrollView content2, @NonNull ImageView history,
            @NonNull ImageView icon, @NonNull CTextView name, @NonNull ViewPager page,
            @NonNull CTextView passWord, @NonNull View recent, @NonNull RecyclerView recycler,
            @NonNull LinearLayout request, @NonNull ImageView request2,
            @NonNull CTextView sendMes, @NonNull CTextView setPhnoe, @NonNull View setting,
            @NonNull RecyclerView users, @NonNull ImageView white, @NonNull CTextView white2,
            @NonNull CTextView white3, @NonNull View white33, @NonNull CTextView white4,
            @NonNull RecyclerView white5, @NonNull LinearLayout white6, @NonNull CTextView white7,
            @NonNull View white77, @NonNull ProgressBar progress, @NonNull TextView status) {
        this.rootView = rootView;
        this.action = action;
        this.action1 = action1;
        this.action2 = action2;
        this.back = back;
        this.content = content;
        this.content2 = content2;
        this.history = history;
        this.icon = icon;
        this.name = name;
        this.page = page;
        this.passWord = passWord;
        this.recent = recent;
        this.recycler = recycler;
        this.request = request;
        this.request2 = request2;
        this.sendMes = sendMes;
        this.setPhnoe = setPhnoe;
        this.setting = setting;
        this.users = users;
        this.white = white;
        this.white2 = white2;
        this.white3 = white3;
        this.white33 = white33;
        this.white4 = white4;
        this.white5 = white5;
        this.white6 = white6;
        this.white7 = white7;
        this.white77 = white77;
        this.progress = progress;
        this.status = status;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ScrollPageBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attaching, leaving layout parameters to whoever adds the
        // root later.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ScrollPageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The tree is inflated against parent but not attached there, so parent can supply layout
        // parameters; addView below attaches it and needs a non-null parent when attachToParent is
        // true.
        View root = inflater.inflate(2131558443, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ScrollPageBinding bind(@NonNull View rootView) {
        int id;
        // Each required child is looked up in turn; the first missing one is reported by its id.
        missingId: {
            // action is the first id checked; if several ids are absent, only the earliest in this
            // order is reported, e.g. with history and status both missing the message names
            // history's id.
            id = 2131361842;
            LinearLayout action = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (action == null) {
                break missingId;
            }

            id = 2131361864;
            View action1 = ViewBindings.findChildViewById(rootView, id);
            if (action1 == null) {
                break missingId;
            }

            id = 2131361873;
            LinearLayout action2 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (action2 == null) {
                break missingId;
            }

            // back uses this app's R class id, while content2 below uses another library's.
            id = R.id.back;
            ImageView back = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (back == null) {
                break missingId;
            }

            id = 2131361924;
            // The null check catches an absent view; a view of another type at this id instead
            // fails the Space cast with ClassCastException.
            Space content = (Space) ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }

            // content2's id comes from another library's R class rather than a literal.
            id = com.facebook.login.R.id.content;
            NestedScrollView content2 = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
            if (content2 == null) {
                break missingId;
            }

            id = 2131362020;
            ImageView history = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (history == null) {
                break missingId;
            }

            id = 2131362056;
            ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = 2131362113;
            // name is the first CTextView lookup; a view of another type at this id throws
            // ClassCastException at the cast.
            CTextView name = (CTextView) ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }

            id = 2131362229;
            ViewPager page = (ViewPager) ViewBindings.findChildViewById(rootView, id);
            if (page == null) {
                break missingId;
            }

            id = 2131362233;
            CTextView passWord = (CTextView) ViewBindings.findChildViewById(rootView, id);
            if (passWord == null) {
                break missingId;
            }

            id = 2131362234;
            View recent = ViewBindings.findChildViewById(rootView, id);
            if (recent == null) {
                break missingId;
            }

            id = 2131362235;
            RecyclerView recycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recycler == null) {
                break missingId;
            }

            id = 2131362237;
            LinearLayout request = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (request == null) {
                break missingId;
            }

            id = 2131362288;
            // request2 is an ImageView while request above is a LinearLayout; each cast must match
            // the view found at its id.
            ImageView request2 = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (request2 == null) {
                break missingId;
            }

            id = 2131362399;
            CTextView sendMes = (CTextView) ViewBindings.findChildViewById(rootView, id);
            if (sendMes == null) {
                break missingId;
            }

            id = 2131362497;
            CTextView setPhnoe = (CTextView) ViewBindings.findChildViewById(rootView, id);
            if (setPhnoe == null) {
                break missingId;
            }

            id = 2131362498;
            // No cast here, matching the View-typed setting field.
            View setting = ViewBindings.findChildViewById(rootView, id);
            if (setting == null) {
                break missingId;
            }

            id = 2131362499;
            RecyclerView users = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (users == null) {
                break missingId;
            }

            id = 2131362509;
            ImageView white = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (white == null) {
                break missingId;
            }

            id = 2131362536;
            CTextView white2 = (CTextView) ViewBindings.findChildViewById(rootView, id);
            if (white2 == null) {
                break missingId;
            }

            id = 2131362645;
            CTextView white3 = (CTextView) ViewBindings.findChildViewById(rootView, id);
            if (white3 == null) {
                break missingId;
            }

            id = 2131362646;
            View white33 = ViewBindings.findChildViewById(rootView, id);
            if (white33 == null) {
                break missingId;
            }

            id = 2131362647;
            CTextView white4 = (CTextView) ViewBindings.findChildViewById(rootView, id);
            if (white4 == null) {
                break missingId;
            }

            id = 2131362735;
            RecyclerView white5 = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (white5 == null) {
                break missingId;
            }

            id = 2131362875;
            LinearLayout white6 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (white6 == null) {
                break missingId;
            }

            id = 2131362879;
            CTextView white7 = (CTextView) ViewBindings.findChildViewById(rootView, id);
            if (white7 == null) {
                break missingId;
            }

            id = 2131362880;
            // Last of the untyped lookups; like the others it only needs a view to exist at this
            // id.
            View white77 = ViewBindings.findChildViewById(rootView, id);
            if (white77 == null) {
                break missingId;
            }

            id = 2131362881;
            ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            // status is the thirtieth and final lookup; reaching the return below means every
            // child was found.
            id = 2131362882;
            TextView status = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (status == null) {
                break missingId;
            }

            // Only now is the root cast to FrameLayout; a different root type throws
            // ClassCastException after all thirty lookups have passed.
            return new ScrollPageBinding((FrameLayout) rootView, action, action1, action2, back,
                    content, content2, history, icon, name, page, passWord, recent, recycler,
                    request, request2, sendMes, setPhnoe, setting, users, white, white2, white3,
                    white33, white4, white5, white6, white7, white77, progress, status);
        }
        // id still holds the id of the failed lookup, e.g. the users id if users was the first
        // absent view, and getResourceName turns it into a package:type/entry name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
