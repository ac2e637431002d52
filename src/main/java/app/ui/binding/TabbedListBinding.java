/*
 * Binds a FrameLayout-rooted layout with a tab strip and two lists to typed final references to
 * ten descendants, none of them nested bindings. inflate creates the tree from a layout resource
 * and passes it to bind, or callers bind an existing tree; bind checks each id in a fixed order
 * and throws a NullPointerException naming the first missing one, so a returned binding holds only
 * non-null views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.lorrelix.social.arab.R;
import com.google.android.material.tabs.TabLayout;
import com.lorrelix.social.arab.widgets.CTextView;

public final class TabbedListBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RecyclerView listMain;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final ConstraintLayout header;

  @NonNull
  public final CTextView titleText;

  @NonNull
  public final CTextView subtitleText;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final CTextView nameText;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final RecyclerView gridList;

  @NonNull
  public final CTextView footerText;

  public TabbedListBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView listMain,
      @NonNull ImageView logo, @NonNull ConstraintLayout header, @NonNull CTextView titleText,
      @NonNull CTextView subtitleText, @NonNull ImageView avatar, @NonNull CTextView nameText,
      @NonNull TabLayout tabs, @NonNull RecyclerView gridList, @NonNull CTextView footerText) {
    this.rootView = rootView;
    this.listMain = listMain;
    this.logo = logo;
    this.header = header;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.avatar = avatar;
    this.nameText = nameText;
    this.tabs = tabs;
    this.gridList = gridList;
    this.footerText = footerText;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabbedListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabbedListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies layout params; attaching is left to the
    // addView call, which needs a non-null parent.
    View root = inflater.inflate(2131558434, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabbedListBinding bind(@NonNull View rootView) {
    int id;
    // id is written before every lookup so that a break leaves the failing id in it; with listMain
    // and logo found but header absent, the message names the content resource.
    missingId: {
      id = 2131361882;
      RecyclerView listMain = ViewBindings.findChildViewById(rootView, id);
      if (listMain == null) {
        break missingId;
      }

      id = 2131361952;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      // header is a ConstraintLayout found under the content id; the cast happens at this
      // assignment, so another view class there throws ClassCastException instead of breaking out.
      id = R.id.content;
      ConstraintLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = 2131362023;
      CTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131362060;
      CTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131362064;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = 2131362113;
      CTextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = 2131362725;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = 2131362735;
      RecyclerView gridList = ViewBindings.findChildViewById(rootView, id);
      if (gridList == null) {
        break missingId;
      }

      // This id comes from the com.facebook.core R class rather than the app's own, so the lookup
      // uses whatever value that class holds for title.
      id = com.facebook.core.R.id.title;
      CTextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded; the root cast throws ClassCastException for
      // any root that is not a FrameLayout.
      return new TabbedListBinding((FrameLayout) rootView, listMain, logo, header, titleText,
          subtitleText, avatar, nameText, tabs, gridList, footerText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
