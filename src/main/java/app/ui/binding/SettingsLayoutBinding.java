/*
 * Binds a ConstraintLayout-rooted layout to typed references: three plain child views plus four
 * nested bindings built by ActionBarBinding, PagerEditorBinding, RecyclerTitleBinding and
 * LinearTextBinding. inflate creates the tree and hands it to bind, which resolves each id in a
 * fixed order, wraps nested views as soon as they are found, and throws a NullPointerException
 * naming the first absent id. The root is stored twice, as rootView and as rootLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.lorrelix.social.arab.R;

public final class SettingsLayoutBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ActionBarBinding actionBar;

  @NonNull
  public final LinearLayout femaleTips;

  @NonNull
  public final ImageView femaleTipsArrow;

  @NonNull
  public final ImageView femaleTipsClose;

  /**
   * Holds the PagerEditorBinding built in bind from the view found by the inputContent lookup,
   * kept there in a local named binding_sectionOne.
   */
  @NonNull
  public final PagerEditorBinding inputContent;

  @NonNull
  public final RecyclerTitleBinding sectionTwo;

  // The root view itself, exposed under its own id
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final LinearTextBinding footer;

  /**
   * When built by bind, rootView and rootLayout receive the same object.
   */
  public SettingsLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ActionBarBinding actionBar, @NonNull LinearLayout femaleTips,
      @NonNull ImageView femaleTipsArrow, @NonNull ImageView femaleTipsClose,
      @NonNull PagerEditorBinding inputContent, @NonNull RecyclerTitleBinding sectionTwo,
      @NonNull ConstraintLayout rootLayout, @NonNull LinearTextBinding footer) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.femaleTips = femaleTips;
    this.femaleTipsArrow = femaleTipsArrow;
    this.femaleTipsClose = femaleTipsClose;
    this.inputContent = inputContent;
    this.sectionTwo = sectionTwo;
    this.rootLayout = rootLayout;
    this.footer = footer;
  }

  @NonNull
  public static SettingsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a femaleTips.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent supplies layout params only; the addView below does the
    // attaching and needs a non-null parent.
    View root = inflater.inflate(2131558431, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so a break leaves it holding the failing id; a missing close
    // icon after the arrow was found reports the femaleTipsClose id.
    missingId: {
      id = R.id.action_bar;
      View actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }
      ActionBarBinding binding_actionBar = ActionBarBinding.bind(actionBar);

      id = 2131362139;
      LinearLayout femaleTips = ViewBindings.findChildViewById(rootView, id);
      if (femaleTips == null) {
        break missingId;
      }

      id = 2131362140;
      ImageView femaleTipsArrow = ViewBindings.findChildViewById(rootView, id);
      if (femaleTipsArrow == null) {
        break missingId;
      }

      id = 2131362141;
      ImageView femaleTipsClose = ViewBindings.findChildViewById(rootView, id);
      if (femaleTipsClose == null) {
        break missingId;
      }

      id = 2131362249;
      View inputContent = ViewBindings.findChildViewById(rootView, id);
      if (inputContent == null) {
        break missingId;
      }
      PagerEditorBinding binding_sectionOne = PagerEditorBinding.bind(inputContent);

      id = 2131362353;
      View sectionTwo = ViewBindings.findChildViewById(rootView, id);
      if (sectionTwo == null) {
        break missingId;
      }
      RecyclerTitleBinding binding_sectionTwo = RecyclerTitleBinding.bind(sectionTwo);

      // No lookup is needed for rootLayout: the root is cast directly, which throws
      // ClassCastException if it is not a ConstraintLayout. This runs before the footer lookup, so
      // a wrong root type fails here even when the footer is also absent.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = 2131362718;
      View footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }
      LinearTextBinding binding_footer = LinearTextBinding.bind(footer);

      // Reached only after all seven lookups succeed and each nested binding has been built.
      return new SettingsLayoutBinding(rootLayout, binding_actionBar, femaleTips,
          femaleTipsArrow, femaleTipsClose, binding_sectionOne, binding_sectionTwo, rootLayout, binding_footer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
