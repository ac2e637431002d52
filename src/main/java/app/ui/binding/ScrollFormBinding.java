/*
 * Gives typed access to a scrolling form layout whose FrameLayout root holds 17 required views:
 * image views, a ScrollView, two ConstraintLayout groups and several CTextViews. inflate builds
 * the tree from the layout resource and passes it to bind. bind resolves each child by id in a
 * fixed order. It either returns a binding with all references filled or throws on the first id it
 * cannot find. The binding only stores references and sets no text, listeners or state on the
 * views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.lorrelix.social.arab.R;
import com.lorrelix.social.arab.widgets.CTextView;

/**
 * All fields are final and set once, so the binding stays tied to the single tree it was built
 * from.
 */
public final class ScrollFormBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView addIv;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final ScrollView formScrollView;

  @NonNull
  public final CTextView chooseHereTv;

  @NonNull
  public final ImageView imageIv;

  @NonNull
  public final CTextView orTryWithTv;

  @NonNull
  public final ConstraintLayout userProfileLay;

  @NonNull
  public final ImageView userImage;

  @NonNull
  public final CTextView userName;

  @NonNull
  public final CTextView userNumber;

  @NonNull
  public final ConstraintLayout verifyLay;

  @NonNull
  public final ImageView verifyIv;

  @NonNull
  public final CTextView verifyViaSmsTv;

  @NonNull
  public final CTextView verifyViaVoiceTv;

  @NonNull
  public final CTextView subtitleTv;

  @NonNull
  public final CTextView titleTv;

  @NonNull
  public final CTextView weWillSendTv;

  /**
   * Assigns the arguments as given with no checks. Many parameters are CTextView, so passing them
   * in the wrong order compiles but points fields at the wrong views.
   */
  public ScrollFormBinding(@NonNull FrameLayout rootView, @NonNull ImageView addIv,
      @NonNull ImageView backBtn, @NonNull ScrollView formScrollView,
      @NonNull CTextView chooseHereTv, @NonNull ImageView imageIv, @NonNull CTextView orTryWithTv,
      @NonNull ConstraintLayout userProfileLay, @NonNull ImageView userImage,
      @NonNull CTextView userName, @NonNull CTextView userNumber,
      @NonNull ConstraintLayout verifyLay, @NonNull ImageView verifyIv,
      @NonNull CTextView verifyViaSmsTv, @NonNull CTextView verifyViaVoiceTv,
      @NonNull CTextView subtitleTv, @NonNull CTextView titleTv, @NonNull CTextView weWillSendTv) {
    this.rootView = rootView;
    this.addIv = addIv;
    this.backBtn = backBtn;
    this.formScrollView = formScrollView;
    this.chooseHereTv = chooseHereTv;
    this.imageIv = imageIv;
    this.orTryWithTv = orTryWithTv;
    this.userProfileLay = userProfileLay;
    this.userImage = userImage;
    this.userName = userName;
    this.userNumber = userNumber;
    this.verifyLay = verifyLay;
    this.verifyIv = verifyIv;
    this.verifyViaSmsTv = verifyViaSmsTv;
    this.verifyViaVoiceTv = verifyViaVoiceTv;
    this.subtitleTv = subtitleTv;
    this.titleTv = titleTv;
    this.weWillSendTv = weWillSendTv;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned View is the layout root, which bind requires;
    // with true the inflater would return the parent instead. A given parent still supplies layout
    // params.
    View root = inflater.inflate(2131558508, parent, false);
    if (attachToParent) {
      // addView is called on parent directly, so parent must be non-null whenever attachToParent
      // is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollFormBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks to the throw below with id left at the failing value; only full
    // success reaches the return.
    missingId: {
      id = R.id.add;
      // findChildViewById searches below rootView but not rootView itself. If rootView is not a
      // ViewGroup, every lookup returns null, so this first one fails.
      ImageView addIv = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (addIv == null) {
        break missingId;
      }

      // Ids from R classes of other packages and literal ints are compared the same way, by their
      // int value only.
      id = com.luck.picture.lib.R.id.back;
      ImageView backBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.content;
      ScrollView formScrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (formScrollView == null) {
        break missingId;
      }

      id = 2131362130;
      CTextView chooseHereTv = (CTextView) ViewBindings.findChildViewById(rootView, id);
      if (chooseHereTv == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView imageIv = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageIv == null) {
        break missingId;
      }

      id = 2131362682;
      CTextView orTryWithTv = (CTextView) ViewBindings.findChildViewById(rootView, id);
      if (orTryWithTv == null) {
        break missingId;
      }

      id = 2131362691;
      ConstraintLayout userProfileLay = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (userProfileLay == null) {
        break missingId;
      }

      id = 2131362692;
      ImageView userImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (userImage == null) {
        break missingId;
      }

      id = 2131362693;
      CTextView userName = (CTextView) ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = 2131362694;
      CTextView userNumber = (CTextView) ViewBindings.findChildViewById(rootView, id);
      if (userNumber == null) {
        break missingId;
      }

      id = 2131362695;
      ConstraintLayout verifyLay = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (verifyLay == null) {
        break missingId;
      }

      id = 2131362696;
      ImageView verifyIv = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (verifyIv == null) {
        break missingId;
      }

      id = 2131362697;
      CTextView verifyViaSmsTv = (CTextView) ViewBindings.findChildViewById(rootView, id);
      if (verifyViaSmsTv == null) {
        break missingId;
      }

      id = 2131362698;
      CTextView verifyViaVoiceTv = (CTextView) ViewBindings.findChildViewById(rootView, id);
      if (verifyViaVoiceTv == null) {
        break missingId;
      }

      id = 2131362711;
      CTextView subtitleTv = (CTextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleTv == null) {
        break missingId;
      }

      id = com.facebook.core.R.id.title;
      // A plain TextView under this id would fail this cast with ClassCastException, not the
      // missing-view exception.
      CTextView titleTv = (CTextView) ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      id = 2131362849;
      CTextView weWillSendTv = (CTextView) ViewBindings.findChildViewById(rootView, id);
      if (weWillSendTv == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. A ViewGroup root that is not a FrameLayout fails
      // this cast with ClassCastException.
      return new ScrollFormBinding((FrameLayout) rootView, addIv, backBtn, formScrollView,
          chooseHereTv, imageIv, orTryWithTv, userProfileLay, userImage, userName, userNumber,
          verifyLay, verifyIv, verifyViaSmsTv, verifyViaVoiceTv, subtitleTv, titleTv,
          weWillSendTv);
    }
    // Example: if no view carries 2131362693, the block breaks with id holding that value. The
    // message then ends with its resource name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
