/*
 * Wraps a constraint layout root holding a searchable, indexed list: back and clear buttons, a
 * search bar with an input field, an index bar, the list and a title. The inflate overloads build
 * the tree and pass its root to bind. bind resolves seven children in a fixed order, and any
 * missing one aborts the whole bind with a NullPointerException naming it. The view ids come from
 * literal numbers and from constants in two different R classes. The layout must use those same id
 * values for the lookups to succeed.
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
import com.lorrelix.social.arab.widgets.QuickIndexBar;

import androidx.viewbinding.ViewBindings;

/**
 * A view binding holder for a layout with a searchable, indexed list.
 */
public final class IndexListBinding {
  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final LinearLayout searchBar;

  @NonNull
  public final QuickIndexBar indexBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final CEditText searchInput;

  @NonNull
  public final ImageView clearButton;

  @NonNull
  public final CTextView titleView;

  public IndexListBinding(@NonNull ConstraintLayout root, @NonNull ImageView backButton,
      @NonNull QuickIndexBar indexBar, @NonNull RecyclerView recyclerView,
      @NonNull LinearLayout searchBar, @NonNull CEditText searchInput,
      @NonNull ImageView clearButton, @NonNull CTextView titleView) {
    this.root = root;
    this.backButton = backButton;
    this.indexBar = indexBar;
    this.recyclerView = recyclerView;
    this.searchBar = searchBar;
    this.searchInput = searchInput;
    this.clearButton = clearButton;
    this.titleView = titleView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static IndexListBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload: no parent, so no parent layout parameters are applied and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IndexListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; when attachToParent is true, the root is added to the parent
    // by hand before binding.
    View root = inflater.inflate(2131558655, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IndexListBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in sequence inside this labeled block; the first null breaks out with id
    // still set to the id that was not found.
    missingId: {
      // This id comes from the app's R class, not from a literal like the lookups that follow.
      id = R.id.back;
      ImageView backButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = 2131362502;
      // The cast requires the view under this id to be the custom index bar class, or a
      // ClassCastException is thrown.
      QuickIndexBar indexBar = (QuickIndexBar) ViewBindings.findChildViewById(rootView, id);
      if (indexBar == null) {
        break missingId;
      }

      id = 2131362524;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = 2131362580;
      LinearLayout searchBar = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = 2131362585;
      CEditText searchInput = (CEditText) ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = 2131362588;
      ImageView clearButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      // The title id is taken from another package's R class, but the lookup still searches this
      // layout's tree, so the layout must use that same id value.
      id = com.facebook.core.R.id.title;
      CTextView titleView = (CTextView) ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // All seven children have been found by this point; the root is cast to ConstraintLayout,
      // which throws ClassCastException for any other root type.
      return new IndexListBinding((ConstraintLayout) rootView, backButton, indexBar, recyclerView,
          searchBar, searchInput, clearButton, titleView);
    }
    // Reached only through a break; the numeric id is turned into a resource name for the error
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
