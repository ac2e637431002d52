/*
 * Holds typed references to the views of a card layout whose root is a CardView. inflate creates
 * the layout detached and attaches it only when asked, then delegates to bind. bind checks five
 * required children in order and returns a populated instance, or throws a NullPointerException
 * naming the first child ID it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.lorrelix.social.arab.widgets.CTextView;

import androidx.viewbinding.ViewBindings;

public final class CardItemBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final CTextView title;

  @NonNull
  public final CTextView subtitle;

  @NonNull
  public final ImageView left;

  @NonNull
  public final ImageView right;

  @NonNull
  public final CTextView footer;

  public CardItemBinding(@NonNull CardView rootView, @NonNull CTextView title,
      @NonNull CTextView subtitle, @NonNull ImageView left, @NonNull ImageView right,
      @NonNull CTextView footer) {
    this.rootView = rootView;
    this.title = title;
    this.subtitle = subtitle;
    this.left = left;
    this.right = right;
    this.footer = footer;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is never attached during inflation, so the returned view is the card itself; a null
    // parent is accepted only while attachToParent is false.
    View root = inflater.inflate(2131558515, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardItemBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so after any break it identifies the missing child.
    // With title and subtitle present but left absent, the exception names the resource behind the
    // third ID.
    missingId: {
      id = 2131362030;
      CTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = 2131362133;
      CTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = 2131362217;
      ImageView left = ViewBindings.findChildViewById(rootView, id);
      if (left == null) {
        break missingId;
      }

      id = 2131362218;
      ImageView right = ViewBindings.findChildViewById(rootView, id);
      if (right == null) {
        break missingId;
      }

      id = 2131362535;
      CTextView footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      // All five children were found; the root must be a CardView or this cast throws.
      return new CardItemBinding((CardView) rootView, title, subtitle, left, right, footer);
    }
    // The resource name is more readable than the raw integer in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
