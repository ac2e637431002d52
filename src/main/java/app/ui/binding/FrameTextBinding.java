/*
 * Wraps a constraint layout root with a frame, an icon and three text views, looked up once and
 * kept in final fields. inflate builds the tree from a fixed layout id and hands the root to bind.
 * bind looks up each child by id in a fixed order. The first one it cannot find stops the search
 * and is reported in a NullPointerException by its resource name.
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

import com.lorrelix.social.arab.widgets.CTextView;

import androidx.viewbinding.ViewBindings;

/**
 * A view binding holder for a layout with a frame, an icon and three texts.
 */
public final class FrameTextBinding {
  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final CTextView titleView;

  @NonNull
  public final CTextView subtitleView;

  @NonNull
  public final CTextView actionView;

  @NonNull
  public final ConstraintLayout root;

  public FrameTextBinding(@NonNull ConstraintLayout root, @NonNull CTextView titleView,
      @NonNull FrameLayout frame, @NonNull CTextView subtitleView, @NonNull ImageView icon,
      @NonNull CTextView actionView) {
    this.root = root;
    this.titleView = titleView;
    this.frame = frame;
    this.subtitleView = subtitleView;
    this.icon = icon;
    this.actionView = actionView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static FrameTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the parent from attaching the view while still letting it supply layout
    // parameters; the manual addView below attaches only when asked.
    View root = inflater.inflate(2131558553, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrameTextBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break leaves id at the failing view's id; for
    // example, if the title is found but the frame is not, the message names the frame's resource.
    missingId: {
      id = 2131362018;
      CTextView titleView = (CTextView) ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = 2131362209;
      FrameLayout frame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = 2131362277;
      CTextView subtitleView = (CTextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = 2131362290;
      ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = 2131362399;
      CTextView actionView = (CTextView) ViewBindings.findChildViewById(rootView, id);
      if (actionView == null) {
        break missingId;
      }

      // Constructor arguments follow the lookup order, not the field order; several share the
      // CTextView type, so swapping two of them would still compile. The cast fails with
      // ClassCastException if the root is not a ConstraintLayout.
      return new FrameTextBinding((ConstraintLayout) rootView, titleView, frame, subtitleView, icon,
          actionView);
    }
    // getResourceName turns the numeric id left by the break into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
