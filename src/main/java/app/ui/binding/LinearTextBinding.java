/*
 * Wraps a linear layout root and the two text views inside it. It has no inflate method: callers
 * pass an already inflated view to bind. bind finds both texts by id and throws with the missing
 * id's name if either is absent.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.lorrelix.social.arab.widgets.CTextView;

import androidx.viewbinding.ViewBindings;

/**
 * A view binding holder for a linear layout with two texts.
 */
public final class LinearTextBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final LinearLayout secondLayout;

  @NonNull
  public final CTextView firstText;

  @NonNull
  public final CTextView secondText;

  public LinearTextBinding(@NonNull LinearLayout rootLayout, @NonNull LinearLayout secondLayout,
      @NonNull CTextView firstText, @NonNull CTextView secondText) {
    this.rootLayout = rootLayout;
    this.secondLayout = secondLayout;
    this.firstText = firstText;
    this.secondText = secondText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static LinearTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast before any lookup, so a root that is not a LinearLayout fails with
      // ClassCastException before any id is checked.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = 2131362133;
      // A failed lookup breaks out of the block with id still holding that lookup's id, which the
      // code after the block reports.
      CTextView firstText = (CTextView) ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = 2131362658;
      CTextView secondText = (CTextView) ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      // The same root view is passed as both layout arguments, so rootLayout and secondLayout
      // refer to one view.
      return new LinearTextBinding(rootLayout, rootLayout, firstText, secondText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
