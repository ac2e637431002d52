/*
 * Binds a form-style layout with a LinearLayout root and twenty-two required children: six
 * ImageViews, a ScrollView, two ConstraintLayout panels, one CEditText and twelve CTextViews.
 * inflate builds the layout detached and passes it to bind, which looks up every child in a fixed
 * order and constructs the binding only after all lookups succeed. The constructor is the only
 * place the fields are set. Three of its parameters are stored under different field names, so
 * callers must follow parameter order rather than field names.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.lorrelix.social.arab.R;
import com.lorrelix.social.arab.widgets.CEditText;
import com.lorrelix.social.arab.widgets.CTextView;

public final class FormDialogBinding {
  @NonNull
  public final LinearLayout root;

  /**
   * Set from the constructor's action parameter, which is the CTextView bind finds just before
   * link.
   */
  @NonNull
  public final CTextView state;

  @NonNull
  public final ImageView add;

  @NonNull
  public final CTextView cancel;

  @NonNull
  public final CTextView caption;

  @NonNull
  public final CTextView confirm;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final ImageView badge;

  @NonNull
  public final ImageView close;

  @NonNull
  public final ScrollView content;

  @NonNull
  public final CTextView description;

  @NonNull
  public final CTextView footer;

  @NonNull
  public final ConstraintLayout footerPanel;

  @NonNull
  public final CTextView heading;

  /**
   * Set from the constructor's hint parameter, the CTextView bind finds right after avatar.
   */
  @NonNull
  public final CTextView reminder;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView logo;

  /**
   * Set from the constructor's input parameter, the only CEditText bind looks up.
   */
  @NonNull
  public final CEditText nickname;

  @NonNull
  public final CTextView link;

  @NonNull
  public final CTextView notice;

  @NonNull
  public final ConstraintLayout panel;

  @NonNull
  public final CTextView subtitle;

  @NonNull
  public final CTextView tip;

  /**
   * Parameters follow bind's lookup order, not field declaration order. Most are CTextView or
   * ImageView, so swapping two arguments of the same type would compile and silently attach a view
   * to the wrong field.
   */
  public FormDialogBinding(@NonNull LinearLayout root, @NonNull ImageView add,
      @NonNull CTextView cancel, @NonNull CTextView confirm, @NonNull ImageView close,
      @NonNull ScrollView content, @NonNull CTextView subtitle, @NonNull ImageView avatar,
      @NonNull CTextView hint, @NonNull ImageView logo, @NonNull CTextView caption,
      @NonNull ConstraintLayout panel, @NonNull CTextView description, @NonNull ImageView image,
      @NonNull CTextView notice, @NonNull ImageView badge, @NonNull CTextView footer,
      @NonNull CEditText input, @NonNull ConstraintLayout footerPanel, @NonNull CTextView action,
      @NonNull CTextView link, @NonNull CTextView tip, @NonNull CTextView heading) {
    this.root = root;
    this.add = add;
    this.cancel = cancel;
    this.confirm = confirm;
    this.close = close;
    this.content = content;
    this.subtitle = subtitle;
    this.avatar = avatar;
    this.reminder = hint;
    this.logo = logo;
    this.caption = caption;
    this.panel = panel;
    this.description = description;
    this.image = image;
    this.notice = notice;
    this.badge = badge;
    this.footer = footer;
    this.nickname = input;
    this.footerPanel = footerPanel;
    this.state = action;
    this.link = link;
    this.tip = tip;
    this.heading = heading;
  }

  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static FormDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches manually, so the view passed to bind is always the layout
    // root. When attachToParent is true, parent must not be null.
    View root = inflater.inflate(2131558502, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormDialogBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path with id still set
    // to that view's id. Control can only leave the block normally through the return at its end.
    missingId: {
      id = R.id.add;
      ImageView add = ViewBindings.findChildViewById(rootView, id);
      if (add == null) {
        break missingId;
      }

      // Some ids are raw integers and others come from R classes; both are looked up the same way
      // within rootView's tree.
      id = 2131361871;
      CTextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = 2131361915;
      CTextView confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      id = 2131361916;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.content;
      ScrollView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = 2131362020;
      CTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = 2131362021;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = 2131362040;
      CTextView hint = ViewBindings.findChildViewById(rootView, id);
      if (hint == null) {
        break missingId;
      }

      id = 2131362137;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = 2131362138;
      CTextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = 2131362169;
      ConstraintLayout panel = ViewBindings.findChildViewById(rootView, id);
      if (panel == null) {
        break missingId;
      }

      id = 2131362171;
      CTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = 2131362223;
      CTextView notice = ViewBindings.findChildViewById(rootView, id);
      if (notice == null) {
        break missingId;
      }

      id = 2131362316;
      ImageView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = 2131362317;
      CTextView footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = 2131362415;
      CEditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = 2131362510;
      ConstraintLayout footerPanel = ViewBindings.findChildViewById(rootView, id);
      if (footerPanel == null) {
        break missingId;
      }

      id = 2131362534;
      CTextView action = ViewBindings.findChildViewById(rootView, id);
      if (action == null) {
        break missingId;
      }

      id = 2131362682;
      CTextView link = ViewBindings.findChildViewById(rootView, id);
      if (link == null) {
        break missingId;
      }

      id = 2131362711;
      CTextView tip = ViewBindings.findChildViewById(rootView, id);
      if (tip == null) {
        break missingId;
      }

      // The heading id comes from a library's R class rather than the app's, but it still has to
      // exist in this layout for the lookup to succeed.
      id = com.facebook.core.R.id.title;
      CTextView heading = ViewBindings.findChildViewById(rootView, id);
      if (heading == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout. Any other root type throws
      // ClassCastException here, even though every child was found.
      return new FormDialogBinding((LinearLayout) rootView, add, cancel, confirm, close, content,
          subtitle, avatar, hint, logo, caption, panel, description, image, notice, badge, footer,
          input, footerPanel, action, link, tip, heading);
    }
    // getResourceName turns the failing numeric id into its full package:type/name form for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
