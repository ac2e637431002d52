/*
 * Typed access to a row layout whose LinearLayout root holds two TextViews, an ImageView, a nested
 * LinearLayout and a CTextView title. Only bind is provided, so the caller must already have the
 * inflated root view. bind resolves the children in order and throws, naming the first one that is
 * absent.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.lorrelix.social.arab.R;
import com.lorrelix.social.arab.widgets.CTextView;

public final class InfoRowBinding {
  @NonNull
  public final LinearLayout root;

  /**
   * Always the root view itself, not a child; bind passes rootView for both root and container.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final LinearLayout details;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView name;

  @NonNull
  public final CTextView title;

  @NonNull
  public final TextView subtitle;

  /**
   * Parameter order follows bind's call, not field order; name and subtitle are both TextView, so
   * swapping them would compile.
   */
  public InfoRowBinding(@NonNull LinearLayout root, @NonNull TextView name,
      @NonNull TextView subtitle, @NonNull ImageView icon, @NonNull LinearLayout details,
      @NonNull LinearLayout container, @NonNull CTextView title) {
    this.root = root;
    this.container = container;
    this.details = details;
    this.icon = icon;
    this.name = name;
    this.title = title;
    this.subtitle = subtitle;
  }

  @NonNull
  public static InfoRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = 2131361876;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = 2131361952;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = 2131362120;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = 2131362125;
      LinearLayout details = ViewBindings.findChildViewById(rootView, id);
      if (details == null) {
        break missingId;
      }

      // container needs no lookup because it is the root. The cast throws ClassCastException if
      // the root is not a LinearLayout, before title is checked.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.title;
      CTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new InfoRowBinding((LinearLayout) rootView, name, subtitle, icon, details, container,
          title);
    }
    // id holds whichever lookup failed, so the message names the first missing child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
