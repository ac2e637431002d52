/*
 * Wraps a constraint layout root with a title, a list and a subtitle. The three-argument inflate
 * builds the tree from a fixed layout id and passes it to bind. bind casts the root, then looks up
 * the three children in order. It throws with the first missing id's name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrelix.social.arab.widgets.CTextView;

import androidx.viewbinding.ViewBindings;

/**
 * A view binding holder for a layout with a title, a list and a subtitle.
 */
public final class RecyclerPanelBinding {
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final CTextView subtitleView;

  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final CTextView titleView;

  public RecyclerPanelBinding(@NonNull ConstraintLayout root, @NonNull ConstraintLayout container,
      @NonNull CTextView titleView, @NonNull RecyclerView recyclerView,
      @NonNull CTextView subtitleView) {
    this.root = root;
    this.container = container;
    this.titleView = titleView;
    this.recyclerView = recyclerView;
    this.subtitleView = subtitleView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static RecyclerPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach; a given parent only supplies layout parameters, and
    // attachToParent controls the manual addView that follows.
    View root = inflater.inflate(2131558549, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerPanelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast before the lookups, so a root that is not a ConstraintLayout throws
      // ClassCastException before any id is checked.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = 2131362322;
      // On a failed lookup, the break leaves id at this value for the error message after the
      // block.
      CTextView titleView = (CTextView) ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = 2131362323;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = 2131362325;
      CTextView subtitleView = (CTextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      // The root is passed twice, once cast again and once as container, so root and container
      // refer to the same view.
      return new RecyclerPanelBinding((ConstraintLayout) rootView, container, titleView,
          recyclerView, subtitleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
