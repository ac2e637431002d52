/*
 * Wraps a constraint layout root with three wheel views and two text views. inflate builds the
 * tree from a fixed layout id and passes the root to bind. bind looks up five children in order
 * and passes them to the constructor. The constructor places the three wheels into the year, month
 * and day fields by position. A missing child stops binding with a NullPointerException that names
 * its id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorrelix.social.arab.R;
import com.lorrelix.social.arab.widgets.CTextView;
import com.zyyoona7.wheel.WheelView;

import androidx.viewbinding.ViewBindings;

/**
 * A view binding holder for a layout with three wheels and two texts.
 */
public final class WheelPickerBinding {
  @NonNull
  public final WheelView year;

  @NonNull
  public final WheelView month;

  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final CTextView centerTitle;

  @NonNull
  public final CTextView titleView;

  @NonNull
  public final WheelView day;

  /**
   * Wheels map by position: wheelOne fills year, wheelTwo fills month and wheelThree fills day, so
   * reordering the arguments changes which field holds which view.
   */
  public WheelPickerBinding(@NonNull ConstraintLayout root, @NonNull CTextView titleView,
      @NonNull WheelView wheelOne, @NonNull WheelView wheelTwo, @NonNull CTextView centerTitle,
      @NonNull WheelView wheelThree) {
    this.root = root;
    this.titleView = titleView;
    this.year = wheelOne;
    this.month = wheelTwo;
    this.centerTitle = centerTitle;
    this.day = wheelThree;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static WheelPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; when attachToParent is true, the root is added to the parent by
    // hand before binding.
    View root = inflater.inflate(2131558654, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WheelPickerBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so a break leaves the missing view's id for the error
    // below.
    missingId: {
      id = 2131362003;
      CTextView titleView = (CTextView) ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = 2131362032;
      WheelView wheelOne = (WheelView) ViewBindings.findChildViewById(rootView, id);
      if (wheelOne == null) {
        break missingId;
      }

      id = 2131362365;
      WheelView wheelTwo = (WheelView) ViewBindings.findChildViewById(rootView, id);
      if (wheelTwo == null) {
        break missingId;
      }

      // centerTitle uses the title id from the app's R class, while titleView above uses a literal
      // id; the two are different views.
      id = R.id.title;
      CTextView centerTitle = (CTextView) ViewBindings.findChildViewById(rootView, id);
      if (centerTitle == null) {
        break missingId;
      }

      id = 2131362901;
      WheelView wheelThree = (WheelView) ViewBindings.findChildViewById(rootView, id);
      if (wheelThree == null) {
        break missingId;
      }

      // The wheels are passed in lookup order, which is the order the constructor assigns to year,
      // month and day.
      return new WheelPickerBinding((ConstraintLayout) rootView, titleView, wheelOne, wheelTwo,
          centerTitle, wheelThree);
    }
    // Converts the id left by the break into a resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
