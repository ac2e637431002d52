/*
 * Wraps a constraint layout root with an icon, a progress bar and five text views. Instances come
 * from bind on an existing view, and the root is kept in both root and container. bind looks up
 * the children by id in order. The first missing one makes it throw a NullPointerException with
 * that id's resource name.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorrelix.social.arab.R;
import com.lorrelix.social.arab.widgets.CTextView;

import androidx.viewbinding.ViewBindings;

/**
 * A view binding holder for a layout with an icon, a progress bar and several texts.
 */
public final class ProgressPanelBinding {
  @NonNull
  public final CTextView subtitleView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final CTextView textOne;

  @NonNull
  public final CTextView titleView;

  @NonNull
  public final CTextView textTwo;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final CTextView textThree;

  /**
   * The root and container parameters receive the same view from bind; the parameter order follows
   * the sequence bind uses.
   */
  public ProgressPanelBinding(@NonNull ConstraintLayout root, @NonNull CTextView titleView,
      @NonNull ImageView icon, @NonNull CTextView textOne, @NonNull CTextView textTwo,
      @NonNull CTextView textThree, @NonNull ProgressBar progressBar,
      @NonNull ConstraintLayout container, @NonNull CTextView subtitleView) {
    this.root = root;
    this.titleView = titleView;
    this.icon = icon;
    this.textOne = textOne;
    this.textTwo = textTwo;
    this.textThree = textThree;
    this.progressBar = progressBar;
    this.container = container;
    this.subtitleView = subtitleView;
  }

  @NonNull
  public static ProgressPanelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // A failed lookup breaks out of the block with id still set to the failing view's id.
      id = 2131361952;
      CTextView titleView = (CTextView) ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = 2131361983;
      ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = 2131362003;
      CTextView textOne = (CTextView) ViewBindings.findChildViewById(rootView, id);
      if (textOne == null) {
        break missingId;
      }

      id = 2131362122;
      CTextView textTwo = (CTextView) ViewBindings.findChildViewById(rootView, id);
      if (textTwo == null) {
        break missingId;
      }

      id = 2131362126;
      CTextView textThree = (CTextView) ViewBindings.findChildViewById(rootView, id);
      if (textThree == null) {
        break missingId;
      }

      // The progress bar id comes from the app's R class, unlike the literal ids above.
      id = R.id.progress_bar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The root cast sits between lookups, so a root of the wrong type is found only if the six
      // lookups before it succeed; an earlier missing id is reported first.
      ConstraintLayout container = (ConstraintLayout) rootView;

      // subtitleView is found with the title id from another package's R class, so the layout must
      // give that view the same id value.
      id = com.facebook.core.R.id.title;
      CTextView subtitleView = (CTextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      // rootView is cast again for the root argument, so root and container end up as the same
      // object.
      return new ProgressPanelBinding((ConstraintLayout) rootView, titleView, icon, textOne, textTwo,
          textThree, progressBar, container, subtitleView);
    }
    // Turns the id left by the break into a resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
