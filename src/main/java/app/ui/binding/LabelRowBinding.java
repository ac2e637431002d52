/*
 * Gives typed access to an inflated layout whose LinearLayout root holds one required CTextView.
 * inflate builds the tree and passes it to bind, which looks the child up and stops at once if it
 * is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrelix.social.arab.widgets.CTextView;

public final class LabelRowBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CTextView txVSignal;

  public LabelRowBinding(@NonNull LinearLayout rootView, @NonNull CTextView txVSignal) {
    this.rootView = rootView;
    this.txVSignal = txVSignal;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LabelRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131558509, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LabelRowBinding bind(@NonNull View rootView) {
    int id = 2131362727;
    // The lookup searches below rootView, not rootView itself. If nothing carries the id, the
    // message gets its package:type/entry resource name. A view of another class under the id
    // fails this cast with ClassCastException instead.
    CTextView txVSignal = (CTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
    if (txVSignal == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new LabelRowBinding((LinearLayout) rootView, txVSignal);
  }
}
