/*
 * Binds a pull-to-refresh list layout whose SwipeRefreshLayout root holds a LinearLayout header, a
 * RecyclerView, two ImageViews and three CTextViews. inflate builds the layout detached, attaches
 * it manually when asked, and hands it to bind. bind looks up children in a fixed order and throws
 * on the first absent one, and it stores the root under two fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.lorrelix.social.arab.R;
import com.lorrelix.social.arab.widgets.CTextView;

public final class RefreshListBinding {
  @NonNull
  public final SwipeRefreshLayout root;

  @NonNull
  public final ImageView banner;

  @NonNull
  public final CTextView caption;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final CTextView message;

  @NonNull
  public final CTextView footer;

  /**
   * Always the same object as root; bind passes the root view for both.
   */
  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  /**
   * The first and seventh parameters are both the root view. icon and banner are both ImageView,
   * and caption, message and footer are all CTextView, so argument order must match bind's call.
   */
  public RefreshListBinding(@NonNull SwipeRefreshLayout root, @NonNull LinearLayout header,
      @NonNull RecyclerView list, @NonNull ImageView icon, @NonNull CTextView caption,
      @NonNull CTextView message, @NonNull SwipeRefreshLayout refreshLayout,
      @NonNull ImageView banner, @NonNull CTextView footer) {
    this.root = root;
    this.header = header;
    this.list = list;
    this.icon = icon;
    this.caption = caption;
    this.message = message;
    this.refreshLayout = refreshLayout;
    this.banner = banner;
    this.footer = footer;
  }

  @NonNull
  public SwipeRefreshLayout getRoot() {
    return root;
  }

  @NonNull
  public static RefreshListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so that bind receives the layout root; parent must be
    // non-null if attachToParent is true.
    View root = inflater.inflate(2131558503, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RefreshListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = 2131362006;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = 2131362028;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = 2131362298;
      CTextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      // message is resolved with an id from a library's R class rather than the app's, but the
      // view must still exist in this layout.
      id = com.facebook.login.R.id.message;
      CTextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      // The cast comes before the banner and footer lookups, so a wrong root type throws
      // ClassCastException even if those children are also missing.
      SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) rootView;

      id = 2131362579;
      ImageView banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = 2131362592;
      CTextView footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      return new RefreshListBinding((SwipeRefreshLayout) rootView, header, list, icon, caption,
          message, refreshLayout, banner, footer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // id holds the lookup that failed, so the message names the first missing child.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
