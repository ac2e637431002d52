/*
 * Wraps a constraint layout root with a view pager, an input field, two nested constraint layouts,
 * two linear bars and many image and text views, all held in final fields. Instances come only
 * from bind on an existing view tree, since no inflate method exists. bind resolves 24 children by
 * fixed ids in one sequence and passes them, with the cast root, to the constructor in that same
 * order. The first id that cannot be found ends binding with a NullPointerException naming that
 * id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.lorrelix.social.arab.widgets.CEditText;
import com.lorrelix.social.arab.widgets.CTextView;

import androidx.viewbinding.ViewBindings;

/**
 * A view binding holder for a layout with a pager, an input field and several image buttons.
 */
public final class PagerEditorBinding {
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ImageView qaIcon;

  @NonNull
  public final ImageView sendIcon;

  @NonNull
  public final ImageView emojiIcon;

  @NonNull
  public final ImageView galleryIcon;

  @NonNull
  public final ImageView cameraIcon;

  @NonNull
  public final ImageView imageSix;

  @NonNull
  public final ImageView imageSeven;

  @NonNull
  public final ImageView imageEight;

  @NonNull
  public final ImageView imageNine;

  @NonNull
  public final ImageView imageTen;

  @NonNull
  public final ImageView imageEleven;

  @NonNull
  public final CTextView firstText;

  @NonNull
  public final CTextView actionOne;

  @NonNull
  public final CTextView actionTwo;

  @NonNull
  public final CTextView actionThree;

  @NonNull
  public final CTextView actionFour;

  @NonNull
  public final TextView caption;

  @NonNull
  public final ConstraintLayout sideLayout;

  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final LinearLayout footerBar;

  @NonNull
  public final TextView label;

  @NonNull
  public final CEditText inputField;

  @NonNull
  public final ViewPager2 pager;

  /**
   * The parameter order matches the lookup order in bind, not the field declaration order. Many
   * parameters share a type (ImageView, CTextView, LinearLayout, ConstraintLayout), so two swapped
   * arguments would still compile but fill the wrong fields.
   */
  public PagerEditorBinding(@NonNull ConstraintLayout root,
      @NonNull ImageView qaIcon, @NonNull ImageView sendIcon, @NonNull CTextView firstText,
      @NonNull TextView label, @NonNull ViewPager2 pager, @NonNull ImageView emojiIcon,
      @NonNull LinearLayout bottomBar, @NonNull ConstraintLayout sideLayout,
      @NonNull CEditText inputField, @NonNull ImageView galleryIcon, @NonNull CTextView actionOne,
      @NonNull ImageView cameraIcon, @NonNull CTextView actionTwo, @NonNull ImageView imageSix,
      @NonNull CTextView actionThree, @NonNull CTextView actionFour,
      @NonNull LinearLayout footerBar, @NonNull ImageView imageSeven,
      @NonNull ConstraintLayout contentLayout, @NonNull ImageView imageEight,
      @NonNull ImageView imageNine, @NonNull ImageView imageTen, @NonNull ImageView imageEleven,
      @NonNull TextView caption) {
    this.root = root;
    this.qaIcon = qaIcon;
    this.sendIcon = sendIcon;
    this.firstText = firstText;
    this.label = label;
    this.pager = pager;
    this.emojiIcon = emojiIcon;
    this.bottomBar = bottomBar;
    this.sideLayout = sideLayout;
    this.inputField = inputField;
    this.galleryIcon = galleryIcon;
    this.actionOne = actionOne;
    this.cameraIcon = cameraIcon;
    this.actionTwo = actionTwo;
    this.imageSix = imageSix;
    this.actionThree = actionThree;
    this.actionFour = actionFour;
    this.footerBar = footerBar;
    this.imageSeven = imageSeven;
    this.contentLayout = contentLayout;
    this.imageEight = imageEight;
    this.imageNine = imageNine;
    this.imageTen = imageTen;
    this.imageEleven = imageEleven;
    this.caption = caption;
  }

  /**
   * Returns the view that bind received, which is also what the caller attached or inflated.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * The caller must pass the root of the expected layout; each child is found by searching under
   * rootView, and the root itself is cast to ConstraintLayout only once every child has been
   * found.
   */
  @NonNull
  public static PagerEditorBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first and breaks out on null, so id always holds the id of the view that
    // was missing when control reaches the error path below.
    missingId: {
      id = 2131361872;
      ImageView qaIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (qaIcon == null) {
        break missingId;
      }

      id = 2131361948;
      ImageView sendIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (sendIcon == null) {
        break missingId;
      }

      id = 2131361951;
      CTextView firstText = (CTextView) ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = 2131362060;
      TextView label = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = 2131362100;
      // The view under this id must be a ViewPager2, or the cast throws ClassCastException instead
      // of the missing-view error.
      ViewPager2 pager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = 2131362101;
      ImageView emojiIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (emojiIcon == null) {
        break missingId;
      }

      id = 2131362103;
      LinearLayout bottomBar = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = 2131362127;
      // This nested ConstraintLayout is a descendant found by id; it is a separate view from the
      // root, which is cast from rootView.
      ConstraintLayout sideLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (sideLayout == null) {
        break missingId;
      }

      id = 2131362250;
      CEditText inputField = (CEditText) ViewBindings.findChildViewById(rootView, id);
      if (inputField == null) {
        break missingId;
      }

      id = 2131362456;
      ImageView galleryIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (galleryIcon == null) {
        break missingId;
      }

      id = 2131362458;
      CTextView actionOne = (CTextView) ViewBindings.findChildViewById(rootView, id);
      if (actionOne == null) {
        break missingId;
      }

      id = 2131362465;
      ImageView cameraIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (cameraIcon == null) {
        break missingId;
      }

      id = 2131362468;
      CTextView actionTwo = (CTextView) ViewBindings.findChildViewById(rootView, id);
      if (actionTwo == null) {
        break missingId;
      }

      id = 2131362496;
      ImageView imageSix = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageSix == null) {
        break missingId;
      }

      id = 2131362497;
      CTextView actionThree = (CTextView) ViewBindings.findChildViewById(rootView, id);
      if (actionThree == null) {
        break missingId;
      }

      id = 2131362518;
      CTextView actionFour = (CTextView) ViewBindings.findChildViewById(rootView, id);
      if (actionFour == null) {
        break missingId;
      }

      id = 2131362519;
      LinearLayout footerBar = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (footerBar == null) {
        break missingId;
      }

      id = 2131362520;
      ImageView imageSeven = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageSeven == null) {
        break missingId;
      }

      id = 2131362539;
      // contentLayout is another nested ConstraintLayout found by id, separate from both the root
      // and sideLayout.
      ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = 2131362607;
      ImageView imageEight = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageEight == null) {
        break missingId;
      }

      id = 2131362723;
      ImageView imageNine = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageNine == null) {
        break missingId;
      }

      id = 2131362724;
      ImageView imageTen = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageTen == null) {
        break missingId;
      }

      id = 2131362726;
      ImageView imageEleven = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageEleven == null) {
        break missingId;
      }

      id = 2131362883;
      // The last lookup; a missing caption is reported only after all 23 earlier views have been
      // found.
      TextView caption = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      // The argument order must follow the constructor signature exactly; it is the same sequence
      // as the lookups above, with the cast root first.
      return new PagerEditorBinding((ConstraintLayout) rootView, qaIcon, sendIcon, firstText,
          label, pager, emojiIcon, bottomBar, sideLayout, inputField, galleryIcon, actionOne,
          cameraIcon, actionTwo, imageSix, actionThree, actionFour, footerBar, imageSeven,
          contentLayout, imageEight, imageNine, imageTen, imageEleven, caption);
    }
    // Only one missing view is ever reported per call, the first in lookup order; fixing it can
    // surface the next missing id on the following run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
