/*
 * Holds typed references to the views of one account-header layout whose root is a
 * ConstraintLayout. inflate builds that layout without attaching it, adds it to the parent only on
 * request, then passes the root to bind. bind looks up six required children by ID in a fixed
 * order and either wraps them all in a new instance or throws with the name of the first ID it
 * could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorrelix.social.arab.R;
import com.lorrelix.social.arab.widgets.CTextView;

import androidx.viewbinding.ViewBindings;
import de.hdodenhof.circleimageview.CircleImageView;

public final class AccountHeaderBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView auth;

  @NonNull
  public final CircleImageView icon;

  @NonNull
  public final CTextView title;

  @NonNull
  public final CTextView subtitle;

  @NonNull
  public final CTextView memo;

  @NonNull
  public final ImageView vip;

  public AccountHeaderBinding(@NonNull ConstraintLayout rootView, @NonNull TextView auth,
      @NonNull CircleImageView icon, @NonNull CTextView title, @NonNull CTextView subtitle,
      @NonNull CTextView memo, @NonNull ImageView vip) {
    this.rootView = rootView;
    this.auth = auth;
    this.icon = icon;
    this.title = title;
    this.subtitle = subtitle;
    this.memo = memo;
    this.vip = vip;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout's own root rather than the parent,
    // which is what bind must receive for its cast. The parent is only used here for layout
    // parameters, so it must be non-null whenever attachToParent is true, because addView is then
    // called on it.
    View root = inflater.inflate(2131558510, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountHeaderBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block while id still holds the ID being
    // searched, so the code after the block reports exactly that view. For example, if auth is
    // found but icon is not, id is left at R.id.icon and the message names that resource.
    missingId: {
      id = 2131362018;
      TextView auth = ViewBindings.findChildViewById(rootView, id);
      if (auth == null) {
        break missingId;
      }

      id = R.id.icon;
      CircleImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = 2131362276;
      CTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = 2131362277;
      CTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = 2131362399;
      CTextView memo = ViewBindings.findChildViewById(rootView, id);
      if (memo == null) {
        break missingId;
      }

      id = 2131362566;
      ImageView vip = ViewBindings.findChildViewById(rootView, id);
      if (vip == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; a root of any other type fails
      // here with a ClassCastException.
      return new AccountHeaderBinding((ConstraintLayout) rootView, auth, icon, title, subtitle,
          memo, vip);
    }
    // getResourceName turns the numeric ID into its package:type/name form for the message, and
    // throws Resources.NotFoundException if the ID is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
