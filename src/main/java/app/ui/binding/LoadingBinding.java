/*
 * Binds a loading layout whose ConstraintLayout root holds two ImageViews, two IosProgressBar
 * indicators and two CTextViews. inflate creates the layout detached, optionally attaches it, and
 * passes it to bind. bind finds each child in a fixed order and throws on the first one missing,
 * so a returned binding always has all six children. The no-argument-parent overload inflates with
 * no parent and never attaches.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.lorrelix.social.arab.widgets.CTextView;
import com.lorrelix.social.arab.widgets.IosProgressBar;

public final class LoadingBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView image;

  @NonNull
  public final CTextView message;

  /**
   * Resolved by the second lookup in bind, right after image.
   */
  @NonNull
  public final IosProgressBar progress;

  /**
   * Resolved by the last lookup in bind; it has the same type as progress.
   */
  @NonNull
  public final IosProgressBar spinner;

  @NonNull
  public final CTextView title;

  /**
   * Parameter order follows bind; progress and spinner share a type, as do title and message, so
   * swapping either pair would compile and bind the wrong view.
   */
  public LoadingBinding(@NonNull ConstraintLayout root, @NonNull ImageView image,
      @NonNull IosProgressBar progress, @NonNull CTextView title, @NonNull CTextView message,
      @NonNull ImageView icon, @NonNull IosProgressBar spinner) {
    this.root = root;
    this.image = image;
    this.progress = progress;
    this.title = title;
    this.message = message;
    this.icon = icon;
    this.spinner = spinner;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static LoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach set to false returns the layout root; attaching afterwards requires
    // parent to be non-null.
    View root = inflater.inflate(2131558691, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = 2131361807;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = 2131361808;
      IosProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // The title and message ids have the same values as CardBinding's title and subtitle; each
      // lookup is scoped to the given rootView.
      id = 2131362273;
      CTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = 2131362399;
      CTextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = 2131362529;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = 2131362530;
      IosProgressBar spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      // Casts the root to ConstraintLayout only after every child lookup has succeeded.
      return new LoadingBinding((ConstraintLayout) rootView, image, progress, title, message, icon,
          spinner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The exception names the first missing view, taken from the id that was set when the block
    // was exited.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
