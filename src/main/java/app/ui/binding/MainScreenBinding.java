/*
 * Turns one screen layout with a FrameLayout root into an object holding typed, final references
 * to 35 of its descendants, seven of which are nested bindings made by ToolbarBinding.bind and
 * PhotoItemBinding.bind. Callers either inflate, which creates the view tree and passes it to
 * bind, or call bind directly on a tree inflated elsewhere. bind resolves every id in one fixed
 * sequence and builds the object only when all are present; the first absent id ends the sequence
 * and is reported by resource name in a NullPointerException. The fields never change after
 * construction, so the binding stays tied to the views found at bind time.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.lorrelix.social.arab.R;
import com.lorrelix.social.arab.widgets.CTextView;

public final class MainScreenBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Nested binding over the view found under the action_bar id; its own child lookups are done by
   * ToolbarBinding.bind, not here.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final CTextView titleText;

  @NonNull
  public final CTextView subtitleText;

  @NonNull
  public final CTextView captionText;

  @NonNull
  public final CTextView labelText;

  @NonNull
  public final CTextView valueText;

  @NonNull
  public final CTextView hintText;

  @NonNull
  public final CTextView footerText;

  @NonNull
  public final CTextView buttonText;

  /**
   * First of six PhotoItemBinding fields; each wraps a separately found view, built in bind in
   * order one to six.
   */
  @NonNull
  public final PhotoItemBinding statOne;

  @NonNull
  public final PhotoItemBinding statTwo;

  @NonNull
  public final PhotoItemBinding statThree;

  @NonNull
  public final PhotoItemBinding statFour;

  @NonNull
  public final PhotoItemBinding statFive;

  @NonNull
  public final PhotoItemBinding statSix;

  @NonNull
  public final ConstraintLayout detailsLayout;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final CTextView nameText;

  /**
   * Typed only as View, so callers get no widget-specific methods through it; the same holds for
   * separator and extraDivider.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final CTextView badgeText;

  @NonNull
  public final ImageView arrowIcon;

  @NonNull
  public final CTextView summaryText;

  @NonNull
  public final CTextView dateText;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final CTextView mediaText;

  @NonNull
  public final View separator;

  @NonNull
  public final RecyclerView gridList;

  @NonNull
  public final LinearLayout extraLayout;

  @NonNull
  public final ImageView extraIcon;

  @NonNull
  public final CTextView extraText;

  @NonNull
  public final View extraDivider;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * A plain TextView, unlike the CTextView text fields above; the lookup in bind is typed to
   * match.
   */
  @NonNull
  public final TextView emptyText;

  /**
   * Arguments are stored as passed, with no null checks here; only values coming through bind have
   * been checked for null.
   */
  public MainScreenBinding(@NonNull FrameLayout rootView, @NonNull ToolbarBinding toolbar,
      @NonNull LinearLayout content, @NonNull CTextView titleText, @NonNull CTextView subtitleText,
      @NonNull CTextView captionText, @NonNull CTextView labelText, @NonNull CTextView valueText,
      @NonNull CTextView hintText, @NonNull CTextView footerText, @NonNull CTextView buttonText,
      @NonNull PhotoItemBinding statOne, @NonNull PhotoItemBinding statTwo,
      @NonNull PhotoItemBinding statThree, @NonNull PhotoItemBinding statFour,
      @NonNull PhotoItemBinding statFive, @NonNull PhotoItemBinding statSix,
      @NonNull ConstraintLayout detailsLayout, @NonNull ImageView avatar,
      @NonNull CTextView nameText, @NonNull View divider, @NonNull RecyclerView itemList,
      @NonNull CTextView badgeText, @NonNull ImageView arrowIcon, @NonNull CTextView summaryText,
      @NonNull CTextView dateText, @NonNull ImageView thumbnail, @NonNull CTextView mediaText,
      @NonNull View separator, @NonNull RecyclerView gridList, @NonNull LinearLayout extraLayout,
      @NonNull ImageView extraIcon, @NonNull CTextView extraText, @NonNull View extraDivider,
      @NonNull ProgressBar progressBar, @NonNull TextView emptyText) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.content = content;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.captionText = captionText;
    this.labelText = labelText;
    this.valueText = valueText;
    this.hintText = hintText;
    this.footerText = footerText;
    this.buttonText = buttonText;
    this.statOne = statOne;
    this.statTwo = statTwo;
    this.statThree = statThree;
    this.statFour = statFour;
    this.statFive = statFive;
    this.statSix = statSix;
    this.detailsLayout = detailsLayout;
    this.avatar = avatar;
    this.nameText = nameText;
    this.divider = divider;
    this.itemList = itemList;
    this.badgeText = badgeText;
    this.arrowIcon = arrowIcon;
    this.summaryText = summaryText;
    this.dateText = dateText;
    this.thumbnail = thumbnail;
    this.mediaText = mediaText;
    this.separator = separator;
    this.gridList = gridList;
    this.extraLayout = extraLayout;
    this.extraIcon = extraIcon;
    this.extraText = extraText;
    this.extraDivider = extraDivider;
    this.progressBar = progressBar;
    this.emptyText = emptyText;
  }

  /**
   * Returns the same FrameLayout that bind cast from the inflated or passed-in root.
   */
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Overload with no parent: the root is neither attached nor given layout params from a parent.
   */
  @NonNull
  public static MainScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies layout params; attaching happens in the
    // next step, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(2131558433, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainScreenBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup writes its id into id before searching, so a break out of this block leaves id
    // naming the first view not found. Example: if the toolbar, content and titleText resolve but
    // subtitleText does not, the break after the subtitleText lookup carries that id to the
    // message below.
    missingId: {
      // The toolbar binding is located under the action_bar id, not an id named after the field.
      id = R.id.action_bar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The nested bind runs at once, before the later lookups; if it throws, the exception leaves
      // this method directly instead of going through the missing-id message.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // findChildViewById is generic, so the cast to LinearLayout happens at this assignment; a
      // view of another class under this id throws ClassCastException rather than breaking out.
      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // The CTextView text fields are checked one by one in this order, and the first one absent
      // is the one reported.
      id = 2131362113;
      CTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131362239;
      CTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131362240;
      CTextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = 2131362241;
      CTextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = 2131362242;
      CTextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = 2131362243;
      CTextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = 2131362244;
      CTextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = 2131362245;
      CTextView buttonText = ViewBindings.findChildViewById(rootView, id);
      if (buttonText == null) {
        break missingId;
      }

      // The six stat views are found as plain Views, and each is wrapped by PhotoItemBinding.bind
      // right after its own null check.
      id = 2131362459;
      View statOne = ViewBindings.findChildViewById(rootView, id);
      if (statOne == null) {
        break missingId;
      }
      PhotoItemBinding binding_statOne = PhotoItemBinding.bind(statOne);

      id = 2131362460;
      View statTwo = ViewBindings.findChildViewById(rootView, id);
      if (statTwo == null) {
        break missingId;
      }
      PhotoItemBinding binding_statTwo = PhotoItemBinding.bind(statTwo);

      id = 2131362461;
      View statThree = ViewBindings.findChildViewById(rootView, id);
      if (statThree == null) {
        break missingId;
      }
      PhotoItemBinding binding_statThree = PhotoItemBinding.bind(statThree);

      id = 2131362462;
      View statFour = ViewBindings.findChildViewById(rootView, id);
      if (statFour == null) {
        break missingId;
      }
      PhotoItemBinding binding_statFour = PhotoItemBinding.bind(statFour);

      id = 2131362463;
      View statFive = ViewBindings.findChildViewById(rootView, id);
      if (statFive == null) {
        break missingId;
      }
      PhotoItemBinding binding_statFive = PhotoItemBinding.bind(statFive);

      id = 2131362464;
      View statSix = ViewBindings.findChildViewById(rootView, id);
      if (statSix == null) {
        break missingId;
      }
      PhotoItemBinding binding_statSix = PhotoItemBinding.bind(statSix);

      // From here on the lookups are direct; no further nested bindings are built.
      id = 2131362476;
      ConstraintLayout detailsLayout = ViewBindings.findChildViewById(rootView, id);
      if (detailsLayout == null) {
        break missingId;
      }

      id = 2131362495;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = 2131362497;
      CTextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = 2131362498;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // itemList and gridList are two separate RecyclerView lookups; exchanging their ids would
      // swap which list each field exposes without any error.
      id = 2131362499;
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      id = 2131362534;
      CTextView badgeText = ViewBindings.findChildViewById(rootView, id);
      if (badgeText == null) {
        break missingId;
      }

      id = 2131362644;
      ImageView arrowIcon = ViewBindings.findChildViewById(rootView, id);
      if (arrowIcon == null) {
        break missingId;
      }

      id = 2131362645;
      CTextView summaryText = ViewBindings.findChildViewById(rootView, id);
      if (summaryText == null) {
        break missingId;
      }

      id = 2131362647;
      CTextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = 2131362732;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = 2131362733;
      CTextView mediaText = ViewBindings.findChildViewById(rootView, id);
      if (mediaText == null) {
        break missingId;
      }

      id = 2131362734;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = 2131362735;
      RecyclerView gridList = ViewBindings.findChildViewById(rootView, id);
      if (gridList == null) {
        break missingId;
      }

      id = 2131362875;
      LinearLayout extraLayout = ViewBindings.findChildViewById(rootView, id);
      if (extraLayout == null) {
        break missingId;
      }

      id = 2131362876;
      ImageView extraIcon = ViewBindings.findChildViewById(rootView, id);
      if (extraIcon == null) {
        break missingId;
      }

      id = 2131362879;
      CTextView extraText = ViewBindings.findChildViewById(rootView, id);
      if (extraText == null) {
        break missingId;
      }

      id = 2131362880;
      View extraDivider = ViewBindings.findChildViewById(rootView, id);
      if (extraDivider == null) {
        break missingId;
      }

      // progressBar and emptyText are the last two checks, so a missing one is reported only after
      // every earlier id has been found.
      id = 2131362881;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = 2131362882;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      // Reached only when no lookup broke out, so every argument is non-null; the cast throws
      // ClassCastException if the root is not a FrameLayout. Argument order must match the
      // constructor's parameter list, since many arguments share a type and a swap would still
      // compile.
      return new MainScreenBinding((FrameLayout) rootView, binding_toolbar, content, titleText,
          subtitleText, captionText, labelText, valueText, hintText, footerText, buttonText,
          binding_statOne, binding_statTwo, binding_statThree, binding_statFour, binding_statFive,
          binding_statSix, detailsLayout, avatar, nameText, divider, itemList, badgeText, arrowIcon,
          summaryText, dateText, thumbnail, mediaText, separator, gridList, extraLayout, extraIcon,
          extraText, extraDivider, progressBar, emptyText);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
