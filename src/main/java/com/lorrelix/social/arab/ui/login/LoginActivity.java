/*
 * Login screen offering Facebook, Google and password sign-in below a three-page banner that
 * advances on its own. initView builds the banner and its dots, wires the three buttons to
 * onClick, configures the Google client, registers the Facebook callback and requests permissions.
 * Each social flow sets loginInProgress to block a second start. It then passes the provider
 * result to AccountManager and returns through onGoogleLoginDone or onFacebookLoginDone. Those
 * callbacks clear the flag, hide progress, and either call onLoginSuccess or map the error code to
 * a toast, a dialog or the downtime screen. onActivityResult handles requests 101 and 102 itself
 * and passes every other request to the Facebook callback manager.
 */
package com.lorrelix.social.arab.ui.login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.lorrelix.social.arab.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lorrelix.social.arab.api.AccountInfo;
import com.lorrelix.social.arab.base.BaseActivity;
import com.lorrelix.social.arab.base.BaseApp;
import com.lorrelix.social.arab.base.BaseDialog;
import com.lorrelix.social.arab.base.WeakTriConsumer;
import com.lorrelix.social.arab.ui.login.newer.LoginKt;
import com.lorrelix.social.arab.ui.login.newer.NewerActivity;
import com.lorrelix.social.arab.ui.main.MainActivity;
import com.lorrelix.social.arab.ui.web.WebViewActivity;
import com.lorrelix.social.arab.utils.AppUtils;
import com.lorrelix.social.arab.utils.AutoSize;
import com.lorrelix.social.arab.utils.StatusBarUtils;
import com.lorrelix.social.arab.utils.AppUtils2;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;

import app.arab.widget.PermissionHelper;

import account.AccountManager;
import account.EventReporter;

import app.listeners.ViewPagerPageChangeAdapter;

import views.ViewUtils;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    public ViewPager bannerPager;
    public ProgressBar progressBar;

    public CallbackManager callbackManager;
    public boolean loginInProgress;

    public GoogleSignInClient googleSignInClient;

    public LoginAgreementDialog agreementDialog;

    /**
     * Clears every pending callback and message on the inherited handler, so nothing queued there
     * runs after the screen closes.
     */
    @Override
    public void finish() {
        super.finish();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The permission result is only logged; login does not wait for it or depend on it.
     */
    public static Unit onPermissionsRequested() {
        Log.d("LoginActivity", "request read phone state and write external storage permission");
        return Unit.INSTANCE;
    }

    /**
     * Screen sizes are adapted against height rather than width on this screen.
     */
    @Override
    public AutoSize.AdapterSide getAdapterSide() {
        return AutoSize.AdapterSide.HEIGHT;
    }

    @Override
    public float getDesignWidth() {
        return 640;
    }

    /**
     * The mode, "google" or "facebook", is passed on to NewerActivity when the login is
     * incomplete. RESULT_OK lets a caller that started this screen for a result see the success.
     */
    public final void onLoginSuccess(String mode) {
        AccountManager accountManager = AccountManager.getInstance();
        
        if (accountManager.isLoginIncomplete()) {
            NewerActivity.start(this, mode);
        } else {
            Intent i1 = new Intent(LoginActivity.this, MainActivity.class);
            startActivity(i1);
        }
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Runs only when the activity is still alive. It always clears loginInProgress and hides
     * progress before looking at the code.
     */
    private void onGoogleLoginDone(Integer code, String msg, AccountInfo accountInfo) {
        // Results are acted on only when isAlive() is true.
        if (isAlive()) {
            loginInProgress = false;
            ViewUtils.hideProgress(progressBar);
            if (code == 0) {
                onLoginSuccess("google");
                EventReporter.getInstance().trackGoogleLoginSuccess();
            } else {
                // The failure is tracked for every nonzero code, including 20131, before the code
                // is mapped to a message.
                EventReporter.getInstance().trackGoogleLoginFail(code, "service failed");
                if (code == 20001) {
                    AppUtils.showLongToast(BaseApp.instance, 2131886754);
                } else if (code == 20063) {
                    AppUtils.showLongToast(BaseApp.instance, 2131886747);
                } else if (code == 20064) {
                    AppUtils.showLongToast(BaseApp.instance, 2131886748);
                } else if (code == 20131) {
                    // On downtime the screen closes with RESULT_OK, the same result as a
                    // successful login.
                    DowntimeActivity.startFromString(this, msg);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // Code 20146 shows a dialog with a Google-specific message; any code not
                    // listed gets a generic Google failure toast.
                    if (code == 20146) {
                        LoginKt.showLoginUnreachableDialog(this, 2131886337);
                    } else {
                        AppUtils.showLongToast(BaseApp.instance, 2131886484);
                    }
                }
            }
        }
    }

    /**
     * Follows the same code mapping as onGoogleLoginDone, but uses Facebook-specific messages for
     * 20146 and for the fallback toast.
     */
    private void onFacebookLoginDone(Integer code, String msg, AccountInfo accountInfo) {
        if (isAlive()) {
            loginInProgress = false;
            ViewUtils.dismissProgress(progressBar);
            if (code == 0) {
                onLoginSuccess("facebook");
                EventReporter.getInstance().trackFacebookLoginSuccess();
            } else {
                EventReporter.getInstance().trackFacebookLoginFail(code, "service failed");
                if (code == 20001) {
                    AppUtils.showLongToast(BaseApp.instance, 2131886754);
                } else if (code == 20063) {
                    AppUtils.showLongToast(BaseApp.instance, 2131886747);
                } else if (code == 20064) {
                    AppUtils.showLongToast(BaseApp.instance, 2131886748);
                } else if (code == 20131) {
                    DowntimeActivity.startFromString(this, msg);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    if (code == 20146) {
                        LoginKt.showLoginUnreachableDialog(this, 2131886281);
                    } else {
                        AppUtils.showLongToast(BaseApp.instance, 2131886483);
                    }
                }
            }
        }
    }

    /**
     * Supplies one ImageView per drawable ID. Each view is created in instantiateItem and removed
     * in destroyItem, and the view itself is the page key, so isViewFromObject compares by
     * identity.
     */
    public static class ImagePagerAdapter extends PagerAdapter {
        public final List<Integer> images;

        public ImagePagerAdapter(List<Integer> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView img = new ImageView(container.getContext());
            img.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // A value of -1 is MATCH_PARENT in both directions, so each image fills its page.
            img.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            img.setImageResource(images.get(position));
            container.addView(img);
            return img;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(2131558439);
        StatusBarUtils.setContentFitsSystemWindows(this, false);
        StatusBarUtils.makeStatusBarTransparent(this);
        StatusBarUtils.setStatusBarDarkMode(this, true);

        bannerPager = findViewById(2131361909);
        List<Integer> bannerImages = new ArrayList<>();
        bannerImages.add(2131231328);
        bannerImages.add(2131231329);
        bannerImages.add(2131231330);
        // The dots are listed in page order, and their count must equal the number of banner
        // images, because it drives both the modulo wrap and the index matched in onPageSelected.
        final List<View> dots = new ArrayList<>();
        dots.add(findViewById(2131362065));
        dots.add(findViewById(2131362066));
        dots.add(findViewById(2131362067));
        bannerPager.setAdapter(new ImagePagerAdapter(bannerImages));
        bannerPager.addOnPageChangeListener(new ViewPagerPageChangeAdapter() {
            @Override
            public void onPageSelected(int position) {
                // Exactly one dot is selected: the one whose index equals the new page.
                for (int i = 0; i < dots.size(); i++) {
                    dots.get(i).setSelected(i == position);
                }
            }
        });
        // Advances every 5000 ms and wraps with modulo, e.g. with 3 dots page 2 becomes (2+1)%3 =
        // 0; it reposts only while isAlive() is true.
        bannerPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAlive()) {
                    bannerPager.setCurrentItem((bannerPager.getCurrentItem() + 1) % dots.size());
                    bannerPager.postDelayed(this, 5000);
                }
            }
        }, 5000);
        // The first dot is marked by hand, so the indicator is correct before any page change
        // reaches the listener.
        bannerPager.setCurrentItem(0);
        dots.get(0).setSelected(true);

        findViewById(2131362309).setOnClickListener(this);
        findViewById(2131362310).setOnClickListener(this);
        findViewById(2131362311).setOnClickListener(this);

        TextView tvAgreement = findViewById(2131362486);
        // The agreement text is parsed from an HTML string resource, and AppUtils2 then makes its
        // URLs tappable.
        tvAgreement.setText(Html.fromHtml(BaseApp.instance.getString(2131886716)));
        AppUtils2.linkifyUrls(this, tvAgreement);

        progressBar = findViewById(R.id.progress_bar);

        // Asking for an ID token and the email means the account passed to loginWithGoogle carries
        // both.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_GOOGLE_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(this, gso);

        // callbackManager must exist before onActivityResult forwards Facebook results to it.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                handleFacebookToken(result);
            }

            @Override
            public void onCancel() {
                loginInProgress = false;
                EventReporter.getInstance().trackFacebookLoginFail(-100, "user cancel");
            }

            @Override
            public void onError(FacebookException exception) {
                // After an authorization error, any current Facebook token is logged out so the
                // next attempt starts clean.
                if (exception instanceof FacebookAuthorizationException) {
                    AccessToken accessToken = AccessToken.getCurrentAccessToken();
                    if (accessToken != null) {
                        LoginManager.getInstance().logOut();
                    }
                }
                // Every error still goes through handleFacebookToken with null. loginInProgress is
                // reset only when onFacebookLoginDone answers.
                handleFacebookToken(null);
            }
        });
        // The permission request does not gate anything on this screen; its callback only logs.
        PermissionHelper.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, LoginActivity::onPermissionsRequested);

        EventReporter.getInstance().trackLoginPageView();
    }

    /**
     * Shows progress before the server call; onGoogleLoginDone hides it again. A null account
     * reaches here when the sign-in intent failed.
     */
    public final void handleGoogleAccount(GoogleSignInAccount acct) {
        ViewUtils.showProgress(progressBar);
        AccountManager.getInstance().loginWithGoogle(acct, add((WeakTriConsumer<Integer, String, AccountInfo>) this::onGoogleLoginDone));
    }
    public final void handleFacebookToken(LoginResult loginResult) {
        ViewUtils.showProgress(progressBar);
        AccountManager.getInstance().loginWithFacebook(loginResult, add((WeakTriConsumer<Integer, String, AccountInfo>) this::onFacebookLoginDone));
    }
    @Override
    public void onResume() {
        super.onResume();
        showAgreementIfNeeded();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Request 101 is the password screen. Only RESULT_OK closes this screen, passing success
        // on to its caller.
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        } else if (requestCode == 102) {
            // getResult throws ApiException when sign-in fails or is cancelled. The catch reports
            // -100 and passes null on, so the flow still ends in onGoogleLoginDone and clears
            // loginInProgress.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount acct = task.getResult(ApiException.class);
                handleGoogleAccount(acct);
            } catch (Exception e) {
                EventReporter.getInstance().trackGoogleApiError(-100, e);
                handleGoogleAccount(null);
            }
        } else {
            // Any other request code belongs to Facebook login, whose SDK needs the result to fire
            // the registered callback.
            callbackManager.onActivityResult(requestCode, resultCode, data);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public final void openPasswordLogin() {
        Intent i1 = new Intent(this, PasswordLoginActivity.class);
        startActivityForResult(i1, 101);
        overridePendingTransition(2130771996, 2130772017);
    }

    public final void startFacebookLogin() {
        // Stops a second provider login from starting while one is still running, whether that one
        // is Facebook or Google.
        if (loginInProgress) {
            AppUtils.showLongToast(this, 2131886481);
        } else {
            loginInProgress = true;
            // Logging out first drops any earlier Facebook session before the new login starts.
            LoginManager.getInstance().logOut();
            LoginManager.getInstance().logInWithPublishPermissions(this, null);
        }
    }

    public final void startGoogleLogin() {
        if (loginInProgress) {
            AppUtils.showLongToast(this, 2131886481);
        } else {
            loginInProgress = true;
            Intent signInIntent = googleSignInClient.getSignInIntent();
            // The result comes back to onActivityResult under request code 102.
            startActivityForResult(signInIntent, 102);
        }
    }

    public final void showAgreementIfNeeded() {
        // Stops a second dialog from stacking when onResume runs again while one is still showing.
        if (agreementDialog != null && agreementDialog.isShowing()) {
            return;
        }
        if (!AppUtils2.getBooleanPref("agree_agreement", false)) {
            agreementDialog = new LoginAgreementDialog(this);
            // The dialog cannot be cancelled, so it normally closes through its button. That
            // dismissal records agreement, and later resumes then skip the dialog.
            agreementDialog.setOnDismissListener(dialog -> AppUtils2.putBooleanPref("agree_agreement", true));
            agreementDialog.show();
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Any tap on these buttons drops pending handler work before acting.
        handler.removeCallbacksAndMessages(null);
        switch (v.getId()) {
            case 2131362309:
                startFacebookLogin();
                break;
            case 2131362310:
                startGoogleLogin();
                break;
            case 2131362311:
                openPasswordLogin();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    /**
     * Agreement dialog that replaces {1} and {2} in its template with two link labels. Each label
     * is made bold and clickable, and a tap opens its web page in WebViewActivity.
     */
    public static class LoginAgreementDialog extends BaseDialog {
        public LoginAgreementDialog(@NonNull Context context) {
            super(context);
            setCancelable(false);
            setCanceledOnTouchOutside(false);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(2131558483);
            findViewById(2131362003).setOnClickListener(LoginActivity.LoginAgreementDialog.this::dismissOnClick);
            TextView content = findViewById(R.id.content);
            String contentStr = context.getString(2131886308);
            String bold1 = context.getString(2131886854);
            String bold2 = context.getString(2131886859);
            contentStr = contentStr.replace("{1}", bold1);
            contentStr = contentStr.replace("{2}", bold2);
            SpannableString spannableString = new SpannableString(contentStr);

            // indexOf finds the first match. With the template "Read {1} and {2}" and a
            // five-letter label, start1 is 5 and end1 is 10.
            int start1 = contentStr.indexOf(bold1);
            int end1 = start1 + bold1.length();
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), start1, end1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {

                @SensorsDataInstrumented
                @Override
                public void onClick(@NonNull View widget) {
                    WebViewActivity.start(context, "https://docs.example/about.html", bold1);
                    SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setUnderlineText(false);
                    super.updateDrawState(ds);
                }
            }, start1, end1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


            int start2 = contentStr.indexOf(bold2);
            int end2 = start2 + bold2.length();
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), start2, end2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {

                @SensorsDataInstrumented
                @Override
                public void onClick(@NonNull View widget) {
                    WebViewActivity.start(context, "https://docs.example/privacy.html", bold2);
                    SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setUnderlineText(false);
                    super.updateDrawState(ds);
                }
            }, start2, end2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            content.setText(spannableString);
            // LinkMovementMethod is needed for taps on a ClickableSpan to reach its onClick.
            content.setMovementMethod(LinkMovementMethod.getInstance());
        }

        @SensorsDataInstrumented
        private void dismissOnClick(View view) {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);

        }

        @Override
        public void onStart() {
            super.onStart();
            // Runs on each start. It sets a transparent window background and a fixed 280dp width
            // with content height.
            Window window = getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(AppUtils.dp2px(getContext(), 280), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

}
