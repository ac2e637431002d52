/*
 * Full-screen image viewer that start() launches with its options packed into intent extras, which
 * initView reads back before it binds the views and calls loadImage. loadImage runs a Glide
 * request into a custom target whose callbacks show and hide the progress bar and, on failure, let
 * the user tap to retry. An optional report control opens a confirm dialog; the positive button
 * sends uid and url to ApiTool, and onReportResult shows a toast for the outcome.
 */
package com.lorrelix.social.arab.ui.chat;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lorrelix.social.arab.api.ApiTool;
import com.lorrelix.social.arab.base.BaseActivity;
import com.lorrelix.social.arab.base.BaseApp;
import com.lorrelix.social.arab.base.WeakConsumer;
import com.lorrelix.social.arab.utils.AppUtils;
import com.lorrelix.social.arab.utils.AppUtils2;
import com.lorrelix.social.arab.utils.StatusBarUtils;

import account.EventReporter;

import app.arab.widget.PositiveNegativeDialog;

import views.ViewUtils;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

public class PictureViewActivity extends BaseActivity {


    public ImageView imageView;
    public ProgressBar progressBar;

    /**
     * When false, every loadImage call skips both Glide's memory cache and its disk cache.
     */
    public boolean cacheEnabled;
    public int uid;
    public String url;


    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        Window window = this.getWindow();
        if (window != null) {
            // FLAG_SECURE keeps the window content out of screenshots and off non-secure displays.
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        StatusBarUtils.setContentFitsSystemWindows(this, false);
        StatusBarUtils.makeStatusBarTransparent(this);
        StatusBarUtils.setStatusBarDarkMode(this, false);
        setContentView(2131558444);

        findViewById(com.luck.picture.lib.R.id.back).setOnClickListener(this::onBackClick);

        // toolTab is the report control: it gets padding below the status bar, shows only when the
        // "reporter" extra is true, and opens the report dialog when tapped.
        View toolTab = findViewById(2131362772);

        AppUtils2.applyStatusBarPadding(this, toolTab);

        Intent intent = getIntent();
        boolean showReport = intent.getBooleanExtra("reporter", false);
        // These keys must match the ones start() writes; a missing extra falls back to false, 0 or
        // null.
        cacheEnabled = intent.getBooleanExtra("cache", false);
        uid = intent.getIntExtra("uid", 0);
        url = intent.getStringExtra("url");

        ViewUtils.setVisible(toolTab, showReport);
        toolTab.setOnClickListener(this::onImageClick);
        imageView = findViewById(com.facebook.login.R.id.image);
        progressBar = findViewById(2131362488);

        // The load starts only after imageView and progressBar are bound, because the target
        // callbacks use both.
        loadImage(url);
    }

    public final void loadImage(String url) {

        RequestBuilder<Drawable> requestBuilder = Glide.with(this)
                .asDrawable()
                .load(Uri.parse(url));

        // With caching off, reopening the same url fetches the image again instead of reusing a
        // cached copy.
        if (!cacheEnabled) {
            requestBuilder = (RequestBuilder<Drawable>) ((RequestBuilder<Drawable>) requestBuilder.skipMemoryCache(true))
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        // Drops any retry listener left by an earlier failed load, so a tap during the new load
        // can't start a second one.
        imageView.setOnClickListener(null);
        requestBuilder
                .placeholder(2131231562)
                .into(new DrawableImageViewTarget(imageView) {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        ViewUtils.hide(progressBar);
                        if (!url.startsWith("file")) {
                            // tap to retry a failed remote load
                            imageView.setOnClickListener((v) -> {
                                loadImage(url);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            });
                        }
                    }

                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        ViewUtils.show(progressBar);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        // Unlike the other callbacks, this one doesn't call super; it hides the
                        // progress bar and puts the placeholder into the target's own view.
                        ViewUtils.hide(progressBar);
                        view.setImageDrawable(placeholder);
                    }

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        super.onResourceReady(resource, transition);
                        ViewUtils.hide(progressBar);
                        // A successful load removes the retry listener, so tapping the image does
                        // nothing.
                        imageView.setOnClickListener(null);
                    }
                });
    }

    @SensorsDataInstrumented
    private void onBackClick(View v) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onImageClick(View v) {
        new PositiveNegativeDialog(this, this::onReportConfirm).show();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onReportConfirm(DialogInterface dialog, int which) {
        // The negative button only dismisses the dialog; only the positive button sends the
        // report.
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            dialog.dismiss();
        } else if (which == DialogInterface.BUTTON_POSITIVE) {
            dialog.dismiss();
            // The report carries the uid and url read from the launching intent; the result
            // arrives as an Integer in onReportResult.
            ApiTool.instance.reportPrivateImage(uid, url, add((WeakConsumer<Integer>) this::onReportResult));
        }
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    private void onReportResult(Integer r) {
        // Nothing is shown unless isAlive returns true. A result of 0 counts as success and
        // records both report events.
        if (isAlive()) {
            if (r == 0) {
                EventReporter.getInstance().trackPhotoReport(uid);
                EventReporter.getInstance().trackPrivatePictureReport(uid);
                AppUtils.showLongToast(BaseApp.instance, 2131886823);
            } else {
                AppUtils.showLongToast(BaseApp.instance, 2131886821);
            }
        }
    }

    /**
     * showReport controls whether the report control is visible, and cacheEnabled decides whether
     * Glide may cache the image.
     */
    public static void start(Activity activity, boolean showReport, boolean cacheEnabled, int uid, String imageUrl) {
        Intent intent = new Intent(activity, PictureViewActivity.class);
        intent.putExtra("reporter", showReport);
        intent.putExtra("cache", cacheEnabled);
        intent.putExtra("uid", uid);
        intent.putExtra("url", imageUrl);
        activity.startActivity(intent);
    }
}
