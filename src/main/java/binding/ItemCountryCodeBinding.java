/*
 * Inflates a country row and finds its name, code and divider views once. These are passed into
 * the constructor, so a bound row keeps direct references to them.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrelix.social.arab.R;

/** View binding of a country row of the country-code picker (layout item_country_code). */
public final class ItemCountryCodeBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView code;

  @NonNull
  public final View divider;

  private ItemCountryCodeBinding(@NonNull LinearLayout root, @NonNull TextView name,
      @NonNull TextView code, @NonNull View divider) {
    this.root = root;
    this.name = name;
    this.code = code;
    this.divider = divider;
  }

  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemCountryCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent for its layout params, then adds the row only when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_country_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The layout root must be a LinearLayout or this cast throws.
    return new ItemCountryCodeBinding((LinearLayout) root, root.findViewById(R.id.name),
        root.findViewById(R.id.code), root.findViewById(R.id.divider));
  }
}
