/*
 * Holds typed references to the FrameLayout root and 42 child views of one inflated layout: bars,
 * labels, dividers, image views, a ViewPager, several RecyclerViews and a ProgressBar. inflate
 * creates the tree from a layout resource and passes it to bind. bind resolves each child by id in
 * a fixed order and casts it to its field's type. It then either builds the binding with every
 * reference set or throws on the first absent id. The resulting object only hands out views and
 * sets no adapters, listeners or text on them.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorrelix.social.arab.R;
import com.lorrelix.social.arab.widgets.CTextView;

/**
 * Every field is final and set once in the constructor, so a binding describes exactly one
 * inflated tree. It must be rebuilt if the layout is inflated again.
 */
public final class PickerScreenBinding {
  /**
   * bind casts the passed view to FrameLayout, so a root of another ViewGroup type fails with
   * ClassCastException rather than the missing-view message.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout actionBar;

  @NonNull
  public final CTextView actionLabel;

  /**
   * Typed as plain View, so bind does no cast for it and any view class under that id is accepted;
   * the other divider fields are typed the same way.
   */
  @NonNull
  public final View actionLabelDivider;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final ImageView btnBack;

  /**
   * A Space draws nothing, yet it is still required: removing it from the layout makes bind throw
   * like any other missing view.
   */
  @NonNull
  public final Space userAdd;

  @NonNull
  public final NestedScrollView optionsScroll;

  @NonNull
  public final ImageView ivBackBucket;

  @NonNull
  public final ImageView ivCOpt;

  @NonNull
  public final ImageView ivIOpt;

  @NonNull
  public final ImageView ivPlusAddOpt;

  @NonNull
  public final ImageView ivVOpt;

  @NonNull
  public final ImageView notFoundLogo;

  @NonNull
  public final CTextView tvNotFound;

  /**
   * bind only looks this view and the RecyclerView fields up; it sets no adapter or layout manager
   * on any of them.
   */
  @NonNull
  public final ViewPager photosPager;

  @NonNull
  public final ConstraintLayout previewBar;

  @NonNull
  public final CTextView previewLabel;

  @NonNull
  public final View previewLabelDivider;

  @NonNull
  public final RecyclerView previewRecyclerView;

  @NonNull
  public final LinearLayout bottomPanel;

  @NonNull
  public final CTextView tvAddText;

  @NonNull
  public final ConstraintLayout bucketBar;

  @NonNull
  public final CTextView bucketLabel;

  @NonNull
  public final View bucketLabelDivider;

  @NonNull
  public final RecyclerView photosList;

  /**
   * Typed as TextView rather than CTextView, so any TextView subclass under this id passes the
   * cast; tvChooseApp and progressTv are typed the same way.
   */
  @NonNull
  public final TextView errorText;

  @NonNull
  public final CTextView errorRetry;

  @NonNull
  public final ImageView errorIcon;

  @NonNull
  public final CTextView tvTitle;

  @NonNull
  public final TextView tvChooseApp;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final ConstraintLayout selectBar;

  @NonNull
  public final CTextView selectLbl;

  @NonNull
  public final View selectLblDivider;

  @NonNull
  public final CTextView selectCount;

  @NonNull
  public final RecyclerView selectList;

  @NonNull
  public final LinearLayout progressContainer;

  @NonNull
  public final ConstraintLayout progressLayout;

  @NonNull
  public final CTextView progressLbl;

  @NonNull
  public final View progressLblDivider;

  @NonNull
  public final ProgressBar progressPb;

  @NonNull
  public final TextView progressTv;

  public PickerScreenBinding(@NonNull FrameLayout rootView, @NonNull ConstraintLayout actionBar,
      @NonNull CTextView actionLabel, @NonNull View actionLabelDivider,
      @NonNull LinearLayout bottomBar, @NonNull ImageView btnBack, @NonNull Space userAdd,
      @NonNull NestedScrollView optionsScroll, @NonNull ImageView ivBackBucket,
      @NonNull ImageView ivCOpt, @NonNull ImageView ivIOpt, @NonNull ImageView ivPlusAddOpt,
      @NonNull ImageView ivVOpt, @NonNull ImageView notFoundLogo, @NonNull CTextView tvNotFound,
      @NonNull ViewPager photosPager, @NonNull ConstraintLayout previewBar,
      @NonNull CTextView previewLabel, @NonNull View previewLabelDivider,
      @NonNull RecyclerView previewRecyclerView, @NonNull LinearLayout bottomPanel,
      @NonNull CTextView tvAddText, @NonNull ConstraintLayout bucketBar,
      @NonNull CTextView bucketLabel, @NonNull View bucketLabelDivider,
      @NonNull RecyclerView photosList, @NonNull TextView errorText, @NonNull CTextView errorRetry,
      @NonNull ImageView errorIcon, @NonNull CTextView tvTitle, @NonNull TextView tvChooseApp,
      @NonNull ImageView ivLogo, @NonNull ConstraintLayout selectBar, @NonNull CTextView selectLbl,
      @NonNull View selectLblDivider, @NonNull CTextView selectCount,
      @NonNull RecyclerView selectList, @NonNull LinearLayout progressContainer,
      @NonNull ConstraintLayout progressLayout, @NonNull CTextView progressLbl,
      @NonNull View progressLblDivider, @NonNull ProgressBar progressPb,
      @NonNull TextView progressTv) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.actionLabel = actionLabel;
    this.actionLabelDivider = actionLabelDivider;
    this.bottomBar = bottomBar;
    this.btnBack = btnBack;
    this.userAdd = userAdd;
    this.optionsScroll = optionsScroll;
    this.ivBackBucket = ivBackBucket;
    this.ivCOpt = ivCOpt;
    this.ivIOpt = ivIOpt;
    this.ivPlusAddOpt = ivPlusAddOpt;
    this.ivVOpt = ivVOpt;
    this.notFoundLogo = notFoundLogo;
    this.tvNotFound = tvNotFound;
    this.photosPager = photosPager;
    this.previewBar = previewBar;
    this.previewLabel = previewLabel;
    this.previewLabelDivider = previewLabelDivider;
    this.previewRecyclerView = previewRecyclerView;
    this.bottomPanel = bottomPanel;
    this.tvAddText = tvAddText;
    this.bucketBar = bucketBar;
    this.bucketLabel = bucketLabel;
    this.bucketLabelDivider = bucketLabelDivider;
    this.photosList = photosList;
    this.errorText = errorText;
    this.errorRetry = errorRetry;
    this.errorIcon = errorIcon;
    this.tvTitle = tvTitle;
    this.tvChooseApp = tvChooseApp;
    this.ivLogo = ivLogo;
    this.selectBar = selectBar;
    this.selectLbl = selectLbl;
    this.selectLblDivider = selectLblDivider;
    this.selectCount = selectCount;
    this.selectList = selectList;
    this.progressContainer = progressContainer;
    this.progressLayout = progressLayout;
    this.progressLbl = progressLbl;
    this.progressLblDivider = progressLblDivider;
    this.progressPb = progressPb;
    this.progressTv = progressTv;
  }

  /**
   * Returns the root stored at construction, the same object on every call; this is the view a
   * caller attaches or displays.
   */
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PickerScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so the returned View is the layout root
    // itself, which bind needs; with true the inflater would return the parent instead. A non-null
    // parent still supplies layout params for the root.
    View root = inflater.inflate(2131558506, parent, false);
    // addView is called on parent directly, so parent must be non-null whenever attachToParent is
    // true.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs straight away, so a layout lacking any required view makes inflate throw as well.
    return bind(root);
  }

  /**
   * Looks the views up one by one in a fixed order. The first missing one ends the search and is
   * the only one reported, so the message never names more than one absent view.
   */
  @NonNull
  public static PickerScreenBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so its last value survives a break; at the throw it
    // holds the id of the lookup that just failed.
    int id;
    // Every null check breaks out of this block to the throw below. Only the path where all
    // lookups succeed reaches the return inside it, so the code after the block runs only on
    // failure.
    missingId: {
      id = 2131361893;
      // findChildViewById checks the children of rootView in order and returns the first match
      // found beneath them. A non-ViewGroup root yields null here, while a wrong view class under
      // the id raises ClassCastException at the cast.
      ConstraintLayout actionBar = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      id = 2131361894;
      CTextView actionLabel = (CTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      // Example: if actionBar is found but nothing carries the id set just above, this break
      // leaves id at that value. The exception then names that entry, not actionBar's.
      if (actionLabel == null) {
        break missingId;
      }

      id = 2131361895;
      View actionLabelDivider = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (actionLabelDivider == null) {
        break missingId;
      }

      id = 2131361896;
      LinearLayout bottomBar = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      // Ids from R constants and literal ints are handled alike: each is a plain int compared
      // against the ids of the views in the tree.
      id = R.id.back;
      ImageView btnBack = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = 2131361924;
      Space userAdd = (Space) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (userAdd == null) {
        break missingId;
      }

      // This constant is read from an R class of another package rather than the imported one. The
      // lookup uses only its int value.
      id = com.facebook.login.R.id.content;
      NestedScrollView optionsScroll = (NestedScrollView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (optionsScroll == null) {
        break missingId;
      }

      id = 2131362020;
      ImageView ivBackBucket = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ivBackBucket == null) {
        break missingId;
      }

      id = com.facebook.login.R.id.custom;
      ImageView ivCOpt = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ivCOpt == null) {
        break missingId;
      }

      id = 2131362084;
      ImageView ivIOpt = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ivIOpt == null) {
        break missingId;
      }

      id = 2131362085;
      ImageView ivPlusAddOpt = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ivPlusAddOpt == null) {
        break missingId;
      }

      id = 2131362087;
      ImageView ivVOpt = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ivVOpt == null) {
        break missingId;
      }

      id = 2131362088;
      ImageView notFoundLogo = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (notFoundLogo == null) {
        break missingId;
      }

      id = 2131362113;
      CTextView tvNotFound = (CTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvNotFound == null) {
        break missingId;
      }

      id = 2131362229;
      ViewPager photosPager = (ViewPager) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (photosPager == null) {
        break missingId;
      }

      id = 2131362232;
      ConstraintLayout previewBar = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (previewBar == null) {
        break missingId;
      }

      id = 2131362233;
      CTextView previewLabel = (CTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (previewLabel == null) {
        break missingId;
      }

      id = 2131362234;
      View previewLabelDivider = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (previewLabelDivider == null) {
        break missingId;
      }

      id = 2131362235;
      RecyclerView previewRecyclerView = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (previewRecyclerView == null) {
        break missingId;
      }

      id = 2131362237;
      LinearLayout bottomPanel = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (bottomPanel == null) {
        break missingId;
      }

      id = 2131362399;
      CTextView tvAddText = (CTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvAddText == null) {
        break missingId;
      }

      id = 2131362494;
      ConstraintLayout bucketBar = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (bucketBar == null) {
        break missingId;
      }

      id = 2131362497;
      CTextView bucketLabel = (CTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (bucketLabel == null) {
        break missingId;
      }

      id = 2131362498;
      View bucketLabelDivider = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (bucketLabelDivider == null) {
        break missingId;
      }

      id = 2131362499;
      RecyclerView photosList = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (photosList == null) {
        break missingId;
      }

      id = 2131362505;
      TextView errorText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = 2131362506;
      CTextView errorRetry = (CTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (errorRetry == null) {
        break missingId;
      }

      id = 2131362509;
      ImageView errorIcon = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (errorIcon == null) {
        break missingId;
      }

      id = 2131362512;
      CTextView tvTitle = (CTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = 2131362525;
      TextView tvChooseApp = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvChooseApp == null) {
        break missingId;
      }

      id = 2131362636;
      ImageView ivLogo = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = 2131362643;
      ConstraintLayout selectBar = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (selectBar == null) {
        break missingId;
      }

      id = 2131362645;
      CTextView selectLbl = (CTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (selectLbl == null) {
        break missingId;
      }

      id = 2131362646;
      View selectLblDivider = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (selectLblDivider == null) {
        break missingId;
      }

      id = 2131362647;
      CTextView selectCount = (CTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (selectCount == null) {
        break missingId;
      }

      id = 2131362735;
      RecyclerView selectList = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (selectList == null) {
        break missingId;
      }

      id = 2131362875;
      LinearLayout progressContainer = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      id = 2131362877;
      ConstraintLayout progressLayout = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      id = 2131362879;
      CTextView progressLbl = (CTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (progressLbl == null) {
        break missingId;
      }

      id = 2131362880;
      View progressLblDivider = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (progressLblDivider == null) {
        break missingId;
      }

      id = 2131362881;
      ProgressBar progressPb = (ProgressBar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (progressPb == null) {
        break missingId;
      }

      id = 2131362882;
      // The last lookup in the chain. Since lookup order decides which absent view is reported,
      // adding a view means extending both this chain and the constructor call below.
      TextView progressTv = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (progressTv == null) {
        break missingId;
      }

      // Reached only after all 42 lookups returned non-null. The root is cast only now, so a
      // ViewGroup root of the wrong type surfaces only when every child exists.
      return new PickerScreenBinding((FrameLayout) rootView, actionBar, actionLabel,
          actionLabelDivider, bottomBar, btnBack, userAdd, optionsScroll, ivBackBucket, ivCOpt,
          ivIOpt, ivPlusAddOpt, ivVOpt, notFoundLogo, tvNotFound, photosPager, previewBar,
          previewLabel, previewLabelDivider, previewRecyclerView, bottomPanel, tvAddText,
          bucketBar, bucketLabel, bucketLabelDivider, photosList, errorText, errorRetry, errorIcon,
          tvTitle, tvChooseApp, ivLogo, selectBar, selectLbl, selectLblDivider, selectCount,
          selectList, progressContainer, progressLayout, progressLbl, progressLblDivider,
          progressPb, progressTv);
    }
    // getResourceName turns the int into a package:type/entry string for the message. If the id is
    // not a known resource, it throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as an unchecked NullPointerException, so callers of inflate and
    // bind get no compile-time prompt to handle it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
