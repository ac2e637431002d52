/*
 * Binds a list screen whose ConstraintLayout root holds a back ImageView, a CEditText, a second
 * ImageView, a CTextView label and a RecyclerView. Callers use inflate, which builds the layout
 * detached and then binds it, or call bind on an existing root. bind resolves the five children in
 * order, throws naming the first that is absent, and otherwise constructs the binding with the
 * root cast to ConstraintLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.lorrelix.social.arab.R;
import com.lorrelix.social.arab.widgets.CEditText;
import com.lorrelix.social.arab.widgets.CTextView;

public final class ListScreenBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ImageView actionIcon;

  @NonNull
  public final ImageView back;

  @NonNull
  public final CEditText input;

  @NonNull
  public final CTextView label;

  @NonNull
  public final RecyclerView list;

  /**
   * Parameter order matches bind's lookup order; back and actionIcon are both ImageView, so
   * swapping them would compile.
   */
  public ListScreenBinding(@NonNull ConstraintLayout root, @NonNull ImageView back,
      @NonNull CEditText input, @NonNull ImageView actionIcon, @NonNull CTextView label,
      @NonNull RecyclerView list) {
    this.root = root;
    this.back = back;
    this.input = input;
    this.actionIcon = actionIcon;
    this.label = label;
    this.list = list;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ListScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the layout root; attaching is done by
    // hand and then requires a non-null parent.
    View root = inflater.inflate(2131558658, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = 2131362247;
      CEditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      // Same id value as RefreshListBinding's banner, and the label id matches FormDialogBinding's
      // link. Lookups stay within rootView's tree, so each binding sees only its own layout's
      // view.
      id = 2131362579;
      ImageView actionIcon = ViewBindings.findChildViewById(rootView, id);
      if (actionIcon == null) {
        break missingId;
      }

      id = 2131362682;
      CTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = 2131362845;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other type throws ClassCastException after all
      // children were found.
      return new ListScreenBinding((ConstraintLayout) rootView, back, input, actionIcon, label,
          list);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the first child that was not found, using the id left in id when the block was
    // exited.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
