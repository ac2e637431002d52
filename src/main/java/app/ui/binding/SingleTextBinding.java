/*
 * Wraps a layout whose root is itself a CTextView, so the binding's root and its titleText are one
 * view and bind does no child lookup.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrelix.social.arab.widgets.CTextView;

public final class SingleTextBinding {
  @NonNull
  public final CTextView rootView;

  @NonNull
  public final CTextView titleText;

  public SingleTextBinding(@NonNull CTextView rootView, @NonNull CTextView titleText) {
    this.rootView = rootView;
    this.titleText = titleText;
  }

  @NonNull
  public CTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SingleTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131558539, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SingleTextBinding bind(@NonNull View rootView) {
    // This check turns a null root into a NullPointerException with the message rootView, before
    // the cast is attempted.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the root is not a CTextView.
    CTextView titleText = (CTextView) rootView;
    return new SingleTextBinding(titleText, titleText);
  }
}
