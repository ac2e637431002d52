/*
 * Binds a layout rooted at a ConstraintLayout with two required ImageViews. inflate creates the
 * tree, and bind looks both up by id, returning the binding or throwing if either is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class TwoImageBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView first;

  @NonNull
  public final ImageView second;

  public TwoImageBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView first,
      @NonNull ImageView second) {
    this.rootView = rootView;
    this.first = first;
    this.second = second;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TwoImageBinding inflate(@NonNull LayoutInflater inflater) {
    // The form with no parent: no parent supplies layout params for the root, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TwoImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131558695, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TwoImageBinding bind(@NonNull View rootView) {
    int id;
    // first is checked before second, so if both are missing only first's id appears in the
    // exception message.
    missingId: {
      id = 2131361877;
      ImageView first = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (first == null) {
        break missingId;
      }

      id = 2131361948;
      ImageView second = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (second == null) {
        break missingId;
      }

      // The root is cast only after both lookups, so a root of another type gives
      // ClassCastException rather than the missing-view exception.
      return new TwoImageBinding((ConstraintLayout) rootView, first, second);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
