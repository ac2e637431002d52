/*
 * Shows a web page inside the app, with a toolbar and status bar styled from the page's own query
 * parameters. start and startWithOptions pack the url, title and full-screen flag into the intent.
 * initView reads them back, rewrites the host, appends query parameters, sets up the views, client
 * and settings, and then loads the page. For pages under the web base, it also adds the session
 * key and the JS bridge and keeps navigation on that base. Pull-to-refresh reloads the first url,
 * and files bundled under assets/h5 are served locally in place of network fetches.
 */
package com.lorrelix.social.arab.ui.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorrelix.social.arab.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lorrelix.social.arab.base.BaseActivity;
import com.lorrelix.social.arab.base.BaseApp;
import com.lorrelix.social.arab.manager.JS2JavaBridgeObject;
import com.lorrelix.social.arab.utils.AppUtils;
import com.lorrelix.social.arab.utils.AppUtils2;
import com.lorrelix.social.arab.utils.StatusBarUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import account.AccountManager;

import views.ViewUtils;

public class WebViewActivity extends BaseActivity {

    public WebView webView;
    public SwipeRefreshLayout swipeRefreshLayout;


    /**
     * Opens the page with the toolbar shown, which is the same as startWithOptions with fullScreen
     * false.
     */
    public static void start(Context context, String url, String title) {
        startWithOptions(context,url,title,false);
    }

    public static void startWithOptions(Context context, String url, String title, boolean fullScreen) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("extra_url", url);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_full",fullScreen);
        // A non-Activity context has no task for the new activity to join, so it must start one.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // The enter transition can only be set on an Activity, so other contexts get the default
        // animation.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(2130771998, 2130772002);
        }
    }

    @SensorsDataInstrumented
    private void onBackClicked(View view) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public final void showRefreshing() {
        // Sets the refreshing state only when it is not already on.
        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    public final void hideRefreshing() {
        swipeRefreshLayout.setRefreshing(false);
    }

    public void evaluateScript(String script) {
        // Does nothing before initView has found the WebView or after it returned early; the
        // script's result is only logged.
        if (webView != null) {
            webView.evaluateJavascript(script, s -> logMessage(s));
        }
    }

    public static void logMessage(String s) {
        Log.d("WebView", s);
    }


    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish plays this exit animation, including the early exits from initView.
        overridePendingTransition(2130771997, 2130772003);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {

        String extraUrl = getIntent().getStringExtra("extra_url");
        // Pages on the code's placeholder hosts (*.example) come from the setting sawa.web.url, by default the API server.
        String webBase = System.getProperty("sawa.web.url", System.getProperty("sawa.api.url", "http://127.0.0.1:8765/"));
        if (extraUrl != null) extraUrl = extraUrl.replaceFirst("^https?://[^/]+\\.example/", webBase);
        // Only the app's own pages get the session key and the JS bridge.
        boolean ownPage = extraUrl != null && extraUrl.startsWith(webBase);
        String title = getIntent().getStringExtra("extra_title");
        boolean fullScreen = getIntent().getBooleanExtra("extra_full",false);

        // Read every time, but it only reaches the url when the page is an own page.
        String session_key = AccountManager.getInstance().getSessionKey();
        Map<String, String> params = new HashMap<>();
        if (ownPage) params.put("session_key", session_key);
        params.put("version_name", "1.3.9");
        params.put("version_code", "40");

        // Everything after this works from the url with the appended parameters, including the
        // style parameters read below.
        String url = AppUtils2.appendQueryParams(extraUrl, params);

        try {
            // If inflating the layout or parsing the url throws, the url goes to openUrl and this
            // screen closes. The parse result is discarded, so the call only serves to raise the
            // exception.
            setContentView(2131558453);
            Uri.parse(url);
        } catch (Exception e) {
            AppUtils.openUrl(this, url);
            finish();
            return;
        }

        // A title is required, so a start call with a null or empty title closes the screen at
        // once.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(title)) {
            finish();
            return;
        }

        swipeRefreshLayout = findViewById(2131362527);
        webView = findViewById(2131362886);
        View toolbar = findViewById(R.id.action_bar);
        TextView titleView = findViewById(com.facebook.core.R.id.title);
        ImageView backView = findViewById(com.luck.picture.lib.R.id.back);
        WebSettings webSettings = this.webView.getSettings();
        Uri uri = Uri.parse(url);

        // Each style parameter may be absent. Missing or unparseable colours fall back to the
        // defaults passed to parseColorOrDefault, and a missing elevation falls back to 5 dp.
        String titleColor = uri.getQueryParameter("title_col");
        String backColor = uri.getQueryParameter("back_col");
        String barColor = uri.getQueryParameter("bar_col");
        String barElevation = uri.getQueryParameter("bar_elv");
        String statusColorStr = uri.getQueryParameter("stu_col");
        String statusTheme = uri.getQueryParameter("stu_thm");
        if(fullScreen)
        {
            // In full screen the toolbar is hidden and content draws under a transparent status
            // bar, so the refresh layout gets padding to keep the page below it.
            ViewUtils.hide(toolbar);
            StatusBarUtils.setContentFitsSystemWindows(this,false);
            StatusBarUtils.makeStatusBarTransparent(this);
            AppUtils2.applyStatusBarPadding(this, swipeRefreshLayout);
        }
        else {
            ViewUtils.show(toolbar);
            toolbar.setBackgroundColor(parseColorOrDefault(barColor, Color.WHITE));
            StatusBarUtils.setContentFitsSystemWindows(this, true);
            StatusBarUtils.setStatusBarColor2(this, parseColorOrDefault(statusColorStr, Color.WHITE));
            if (Build.VERSION.SDK_INT >= 21)
                toolbar.setElevation(AppUtils.dpToPx(BaseApp.instance, AppUtils2.parseIntOrDefault(barElevation, 5)));
            titleView.setTextColor(parseColorOrDefault(titleColor, 0xff212121));
            titleView.setText(title);
            backView.setColorFilter(parseColorOrDefault(backColor, 0xff212121));
            backView.setOnClickListener(v -> onBackClicked(v));
        }
        // Dark status-bar icons are used when stu_thm is absent or equals "dark" in any case; any
        // other value gives light icons. This runs after the status-bar setup above, because
        // makeStatusBarTransparent replaces all system UI flags.
        StatusBarUtils.setStatusBarDarkMode(this, statusTheme == null || "dark".equals(statusTheme.toLowerCase()));

        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                WebViewActivity.this.showRefreshing();
            }

            // An own page's link to another host opens in the browser, away from the bridge.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String next = request.getUrl().toString();
                // Pages that are not own pages always return false, so every link they follow
                // loads in this WebView.
                if (ownPage && !next.startsWith(webBase)) {
                    AppUtils.openUrl(WebViewActivity.this, next);
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                WebViewActivity.this.hideRefreshing();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                WebViewActivity.this.hideRefreshing();
            }

            @Nullable
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // A bundled asset takes priority; when none matches, the default handler loads the
                // request from the network.
                WebResourceResponse response = WebViewActivity.this.interceptLocalRequest(request.getUrl().toString());
                return response != null ? response : super.shouldInterceptRequest(view, request);
            }
        });

        WebView.setWebContentsDebuggingEnabled(false);

        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDatabasePath(AppUtils2.getFilesSubDir(BaseApp.instance, "databases").getPath());
        webSettings.setGeolocationDatabasePath(AppUtils2.getFilesSubDir(BaseApp.instance, "geolocation").getPath());
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        JS2JavaBridgeObject jsi = new JS2JavaBridgeObject(this);
        // Added before loadUrl, because a JavaScript interface only becomes visible on the next
        // page load.
        if (ownPage) this.webView.addJavascriptInterface(jsi, "JavaBridgeObj");

        loadUrl(url);

        // Refresh reloads the first url with its parameters, not the page the user has navigated
        // to.
        swipeRefreshLayout.setOnRefreshListener(()->reloadUrl(url));
    }

    public final int parseColorOrDefault(String colorStr, int defaultColor) {
        int color;
        try {
            // Both a null string and an unrecognised one throw here; for example, "#ff0000" and
            // "red" parse, while "xyz" gives defaultColor.
            color = Color.parseColor(colorStr);
        } catch (Exception e) {
            e.printStackTrace();
            color = defaultColor;
        }
        return color;
    }

    private void reloadUrl(String url) {
        loadUrl(url);
    }

    public void loadUrl(String url) {
        // Does nothing for an empty url or when the WebView has not been found yet.
        if (!TextUtils.isEmpty(url) && webView != null) {
            webView.loadUrl(url);
            SensorsDataAutoTrackHelper.loadUrl2(webView, url);
        }
    }

    // Serves requests whose url names a file bundled under assets/h5 from the local copy.
    public final WebResourceResponse interceptLocalRequest(String url) {
        try {
            String[] list = getAssets().list("h5");
            if (list != null) {
                for (String file : list) {
                    if (url.contains(file)) {
                        InputStream open = getAssets().open("h5" + File.separator + file);
                        WebResourceResponse response = new WebResourceResponse(
                                MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                                        MimeTypeMap.getFileExtensionFromUrl(url)), "UTF-8", open);
                        return response;
                    }
                }
            }
        } catch (IOException e) {
            // On a read failure this returns null, and the request goes to the network.
            e.printStackTrace();
        }
        return null;
    }
}
