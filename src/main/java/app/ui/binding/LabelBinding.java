/*
 * Binding for a layout that is a single CTextView, so the root is the only field and bind performs
 * no child lookups. inflate builds the view detached, attaches it manually when requested, then
 * calls bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrelix.social.arab.widgets.CTextView;

public final class LabelBinding {
  @NonNull
  public final CTextView root;

  public LabelBinding(@NonNull CTextView rootView) {
    this.root = rootView;
  }

  @NonNull
  public CTextView getRoot() {
    return root;
  }

  @NonNull
  public static LabelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The root is inflated unattached so that it is the view handed to bind; parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(2131558682, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LabelBinding bind(@NonNull View rootView) {
    // The explicit check reports a null rootView by name instead of failing later on the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new LabelBinding((CTextView) rootView);
  }
}
