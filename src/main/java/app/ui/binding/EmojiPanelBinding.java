/*
 * Wraps one inflated panel layout, a FrameLayout root holding a CTextView and a RecyclerView, in
 * an object with typed final fields. inflate builds the view tree and hands it to bind, which
 * finds both children by id and throws if either is absent, so a binding returned by bind holds
 * non-null references.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.lorrelix.social.arab.widgets.CTextView;

public final class EmojiPanelBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final CTextView error;

  @NonNull
  public final RecyclerView list;

  public EmojiPanelBinding(@NonNull FrameLayout rootView, @NonNull CTextView error,
      @NonNull RecyclerView list) {
    this.rootView = rootView;
    this.error = error;
    this.list = list;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmojiPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so a non-null parent only supplies layout params; the separate
    // addView below does the attaching, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(2131558516, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmojiPanelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = 2131362111;
      CTextView error = ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }

      id = 2131362175;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      return new EmojiPanelBinding((FrameLayout) rootView, error, list);
    }
    // getResourceName turns the failing numeric id into its readable resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
