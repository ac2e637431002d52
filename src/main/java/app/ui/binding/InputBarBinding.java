/*
 * Gives typed access to an input bar whose ConstraintLayout root holds an EditText, an ImageView
 * and five CTextViews. Only bind is provided, so the view must be inflated elsewhere before
 * calling it. bind looks up children in a fixed order, jumps to the error path on the first null,
 * and otherwise builds the binding with the root stored twice.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.lorrelix.social.arab.R;
import com.lorrelix.social.arab.widgets.CTextView;

public final class InputBarBinding {
  /**
   * container and root both receive the bound root view, so they are two names for one
   * ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final CTextView bottom;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final CTextView counter;

  @NonNull
  public final CTextView hint;

  @NonNull
  public final EditText input;

  @NonNull
  public final CTextView send;

  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final CTextView title;

  /**
   * The first and eighth parameters are both the root; bind passes the same view for each.
   */
  public InputBarBinding(@NonNull ConstraintLayout rootView, @NonNull CTextView bottom,
      @NonNull ImageView icon, @NonNull CTextView counter, @NonNull CTextView hint,
      @NonNull EditText input, @NonNull CTextView send, @NonNull ConstraintLayout root,
      @NonNull CTextView title) {
    this.container = rootView;
    this.bottom = bottom;
    this.icon = icon;
    this.counter = counter;
    this.hint = hint;
    this.input = input;
    this.send = send;
    this.root = root;
    this.title = title;
  }

  @NonNull
  public static InputBarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bottom;
      CTextView bottom = ViewBindings.findChildViewById(rootView, id);
      if (bottom == null) {
        break missingId;
      }

      id = 2131361983;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = 2131362003;
      CTextView counter = ViewBindings.findChildViewById(rootView, id);
      if (counter == null) {
        break missingId;
      }

      id = 2131362060;
      CTextView hint = ViewBindings.findChildViewById(rootView, id);
      if (hint == null) {
        break missingId;
      }

      id = 2131362084;
      EditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = 2131362533;
      CTextView send = ViewBindings.findChildViewById(rootView, id);
      if (send == null) {
        break missingId;
      }

      // Casting here, before the title lookup, means a wrong root type fails with
      // ClassCastException even when title is also missing.
      ConstraintLayout root = (ConstraintLayout) rootView;

      // title is resolved with an id from a library's R class, but it must still be present in
      // this layout's tree.
      id = com.facebook.core.R.id.title;
      CTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new InputBarBinding((ConstraintLayout) rootView, bottom, icon, counter, hint, input,
          send, root, title);
    }
    // id still holds the failed lookup, so the message reports the first missing view in order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
