/*
 * Inflates a quick-index letter whose layout root is itself a TextView, so root and label are the
 * same view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrelix.social.arab.R;

/** View binding of one letter of the quick index bar (layout item_quick_index). */
public final class QuickIndexItemBinding {
  @NonNull
  public final TextView root;

  @NonNull
  public final TextView label;

  private QuickIndexItemBinding(@NonNull TextView root) {
    this.root = root;
    this.label = root;
  }

  @NonNull
  public TextView getRoot() {
    return root;
  }

  @NonNull
  public static QuickIndexItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent for its layout params, then adds the view by hand only when
    // asked. attachToParent true with a null parent throws.
    TextView root = (TextView) inflater.inflate(R.layout.item_quick_index, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new QuickIndexItemBinding(root);
  }
}
