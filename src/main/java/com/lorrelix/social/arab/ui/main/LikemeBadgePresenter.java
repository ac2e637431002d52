/*
 * Plays a short animation of a small badge over a container and, when it ends, replaces it with a
 * tip popup built from like-me info. showLikemeBadge adds the badge next to the like button, using
 * a left margin derived from the item's slot, and starts an animation set whose parts all come
 * from createBadgeAnimation. The set's end listener removes the badge, asks the activity to
 * dismiss LikemeTipPopup popups, shows a new tip at a location derived from the anchor, and
 * schedules another dismiss five seconds later. Every activity call goes through the mainActivity
 * held by the presenter.
 */
package com.lorrelix.social.arab.ui.main;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.lorrelix.social.arab.R;
import com.lorrelix.social.arab.api.LikemeInfo;
import com.lorrelix.social.arab.base.BaseApp;
import com.lorrelix.social.arab.base.BasePopupWindow;
import com.lorrelix.social.arab.utils.AppUtils;
import com.lorrelix.social.arab.utils.AppUtils2;

import app.listeners.AnimationListenerAdapter;

public class LikemeBadgePresenter {

    /**
     * Owning activity; used for isAlive checks and for adding and dismissing popups.
     */
    public final MainActivity mainActivity;

    public LikemeBadgePresenter(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * Does nothing unless position is above 0 and the anchor is non-null and already laid out with
     * a nonzero width, so position 0 never gets a badge. count splits the container width into
     * equal slots and position picks one of them.
     */
    public void showLikemeBadge(LikemeInfo likemeInfo, ViewGroup viewGroup, View anchor, int position, int count) {
        if (position > 0 && anchor != null && anchor.getWidth() > 0) {


            // The badge is a 4dp square; at the 10x peak of the scale part it reaches about 40dp.
            int size = AppUtils.dp2px(anchor.getContext(), 4f);
            ImageView imageView = new ImageView(anchor.getContext());
            imageView.setImageResource(2131231308);

            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(size, size);
            params.bottomToBottom = R.id.like_btn;
            params.leftToLeft = R.id.like_btn;
            // Centre of the chosen slot, measured from the like button's left edge: a 1000px
            // container with count 4 and position 1 gives 250 * 1.5 = 375px.
            int step = (int) ((1f * viewGroup.getWidth() / count) * (position + 0.5f));
            params.setMargins(step, 0, 0, 0);

            // Index -1 appends the badge as the last child, so it is drawn after its existing
            // siblings.
            viewGroup.addView(imageView, -1, params);

            // false keeps each part's own interpolator instead of one shared interpolator for the
            // whole set.
            AnimationSet animationSet = new AnimationSet(false);

            // Each part is set to 1000 ms and one reverse repeat: fade from 0.3 to full, grow to
            // 10x and spin a full turn around the centre, and rise 200dp, then play back.
            Animation alphaAnim = createBadgeAnimation(new AlphaAnimation(0.3F, 1F), new LinearInterpolator());
            animationSet.addAnimation(alphaAnim);

            Animation animation = createBadgeAnimation(new ScaleAnimation(1f, 10f, 1f, 10f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f), new AccelerateInterpolator());
            animationSet.addAnimation(animation);


            Animation rotateAnimation = createBadgeAnimation(new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f), new AccelerateInterpolator());
            animationSet.addAnimation(rotateAnimation);

            // Only the y value changes, so the badge moves straight up; 200dp is converted with
            // the application context.
            Animation translateAnimation = createBadgeAnimation(new TranslateAnimation(0, 0, 0, -AppUtils.dp2px(BaseApp.instance, 200f)), new AccelerateInterpolator());
            animationSet.addAnimation(translateAnimation);


            imageView.startAnimation(animationSet);

            animationSet.setAnimationListener(new AnimationListenerAdapter() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Removing the badge and showing the tip both happen only when
                    // isAlive() is true.
                    if (getActivity(LikemeBadgePresenter.this).isAlive()) {
                        // Posted so the badge leaves the container after this callback returns
                        // rather than while the animation pass is still running.
                        viewGroup.post(() -> {
                            viewGroup.removeView(imageView);
                        });

                        getActivity(LikemeBadgePresenter.this).dismiss2(LikemeTipPopup.class);
                        LikemeTipPopup likemeTipPopup = new LikemeTipPopup(getActivity(LikemeBadgePresenter.this), likemeInfo);
                        getActivity(LikemeBadgePresenter.this).addPopupWindow(likemeTipPopup);
                        // Measured with UNSPECIFIED so getPopupLocation can read the content's
                        // natural size before it is shown.
                        likemeTipPopup.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                        final int[] offset = AppUtils2.getPopupLocation(anchor, likemeTipPopup.getContentView());
                        final int dp8 = AppUtils.dp2px(BaseApp.instance, 8f);
                        // Popup x from getPopupLocation plus half the anchor width minus 37.33dp;
                        // with x 100, a 120px anchor and density 3 (about 112px) this gives 100 +
                        // 60 - 112 = 48.
                        final int hOffset = (int) (offset[0] + anchor.getMeasuredWidth() / 2f - AppUtils.dp2px(BaseApp.instance, 37.33f));
                        // The badge is still attached at this point because its removal was only
                        // posted, so its window token can serve as the parent; y is raised by 8dp.
                        likemeTipPopup.showAtLocation(imageView, Gravity.TOP | Gravity.START,
                                hOffset,
                                offset[1] - dp8);
                        viewGroup.postDelayed(() -> dismissPopup(), 5000);
                    }
                }

                private void dismissPopup() {
                    getActivity(LikemeBadgePresenter.this)
                            .dismiss2(LikemeTipPopup.class);
                }
            });

        }
    }

    /**
     * Undimmed, transparent 172x40dp popup with a message text and an icon.
     */
    public static class LikemeTipPopup extends BasePopupWindow {

        public LikemeTipPopup(Context context, LikemeInfo likemeInfo) {
            super(context);
            setDimBackground(false);
            setAnimationStyle(2131951893);
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            View view = LayoutInflater.from(context).inflate(2131558657, null);
            setContentView(view);
            setWidth(AppUtils.dp2px(context, 172f));
            setHeight(AppUtils.dp2px(context, 40f));

            TextView textView = view.findViewById(R.id.message);

            // Numbers above 99 use a fixed message, so 150 shows that text; otherwise the number
            // is formatted in, so 7 shows with 7.
            if (likemeInfo.getNumber() > 99) {
                textView.setText(2131886449);
            } else {
                textView.setText(context.getString(2131886448, likemeInfo.getNumber()));
            }

            ImageView iconView = view.findViewById(com.facebook.core.R.id.icon);
            // Loads with the application instance, so the image request follows the application's
            // lifecycle rather than this popup's context.
            Glide.with(BaseApp.instance)
                    .load(likemeInfo.getIcon())
                    .into(iconView);


        }
    }

    /**
     * Gives each badge part the same timing: 1000 ms, one reverse repeat, and no fill after, so
     * the view ends untransformed. Returns the same animation so it can be added to a set.
     */
    public final Animation createBadgeAnimation(Animation animation, Interpolator interpolator) {
        animation.setDuration(1000);
        animation.setFillAfter(false);
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setInterpolator(interpolator);
        return animation;
    }

    /**
     * Static accessor for the held activity, used from the anonymous listener.
     */
    public static MainActivity getActivity(LikemeBadgePresenter presenter) {
        return presenter.mainActivity;
    }
}
