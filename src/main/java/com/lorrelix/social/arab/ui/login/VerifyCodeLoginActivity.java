/*
 * Runs the phone login screen, which signs in with a phone number and a four-digit SMS code, or
 * through Facebook or Google. Text watchers keep the login button, the send-code control and the
 * clear button in step with the inputs. Each sign-in path shows a loading dialog and calls
 * AccountManager with a three-value callback. Each callback branches on the numeric result, where
 * zero sends the user on through finishLoginWithType. Google results arrive through
 * onActivityResult, and Facebook results arrive through the CallbackManager that onActivityResult
 * also feeds.
 */
package com.lorrelix.social.arab.ui.login;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.lorrelix.social.arab.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lorrelix.social.arab.api.AccountInfo;
import com.lorrelix.social.arab.api.ApiTool;
import com.lorrelix.social.arab.base.BaseActivity;
import com.lorrelix.social.arab.base.BaseApp;
import com.lorrelix.social.arab.base.WeakConsumer;
import com.lorrelix.social.arab.base.WeakTriConsumer;
import com.lorrelix.social.arab.ui.login.newer.LoginKt;
import com.lorrelix.social.arab.ui.login.newer.NewerActivity;
import com.lorrelix.social.arab.ui.main.MainActivity;
import com.lorrelix.social.arab.utils.AppUtils;
import com.lorrelix.social.arab.utils.AppUtils2;
import com.lorrelix.social.arab.utils.StatusBarUtils;
import com.lorrelix.social.arab.widgets.CountryCodeWindow;

import app.listeners.TextWatcherAdapter;

import model.CountryInfo;

import kotlin.Unit;

import app.arab.widget.ConfirmDialog;
import app.arab.widget.LoadingDialogHelper;

import account.AccountManager;
import account.EventReporter;
import account.CountryCodeManager;

import views.ViewUtils;

public class VerifyCodeLoginActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "VerifyCodeLogin";
    private static final int GOOGLE_SIGN_REQUEST_CODE = 2001;
    private static final int REQUEST_REGISTER = 2002;

    public TextView countryCodeView;
    public EditText phoneEdit;
    public EditText codeEdit;
    public TextView loginButton;
    public TextView sendCodeView;
    public CountryInfo selectedCountry;
    /**
     * Seconds left before another code may be requested; startCountdown sets it to 60 and its
     * runnable lowers it once a second until it reaches 0.
     */
    public int countdownSeconds;
    /**
     * Created in initView; onActivityResult forwards unmatched results to it, and that is how the
     * registered FacebookCallback receives its outcome.
     */
    public CallbackManager callbackManager;

    public GoogleSignInClient googleClient;

    /**
     * These static forwarders take the activity as a parameter; the anonymous watchers, callbacks
     * and runnable below use them to reach its members.
     */
    public static void applyTextStyle(VerifyCodeLoginActivity activity, TextView view) {
        activity.updateTextStyle(view);
    }

    public static void refreshLoginButton(VerifyCodeLoginActivity activity) {
        activity.updateLoginButtonState();
    }

    public static TextView getSendCodeView(VerifyCodeLoginActivity activity) {
        return activity.sendCodeView;
    }

    public static EditText getCodeEdit(VerifyCodeLoginActivity activity) {
        return activity.codeEdit;
    }

    public static EditText getPhoneEdit(VerifyCodeLoginActivity activity) {
        return activity.phoneEdit;
    }

    public static void dispatchFacebookResult(VerifyCodeLoginActivity activity, LoginResult result) {
        activity.onFacebookResult(result);
    }

    public static int decrementCountdown(VerifyCodeLoginActivity activity) {
        // Post-decrement: with 5 seconds left this returns 5 and leaves the field at 4.
        return activity.countdownSeconds--;
    }

    public static int getCountdownSeconds(VerifyCodeLoginActivity activity) {
        return activity.countdownSeconds;
    }

    public static Handler getHandler(VerifyCodeLoginActivity activity) {
        return activity.handler;
    }

    /**
     * Either next screen is started before this activity finishes with RESULT_OK, so the caller
     * sees success whichever route is taken; the type string is passed only to NewerActivity.
     */
    public final void finishLoginWithType(String type) {
        if (AccountManager.getInstance().isLoginIncomplete()) {
            NewerActivity.start(this, type);
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        setResult(RESULT_OK);
        finish();
    }

    public final void onFacebookResult(LoginResult result) {
        // The Facebook onError callback dispatches null, so a failed or rejected Facebook
        // authorization lands here and is reported with code -101.
        if (result == null) {
            LoginKt.showLoginUnreachableDialog(this, R.string.unreachable_to_login_facebook);
            EventReporter.getInstance().trackFacebookLoginFail(-101, "login result empty");
            return;
        }
        LoadingDialogHelper.show(this);
        // add wraps the callback. Each result handler first checks isAlive, so a reply that
        // arrives after the screen is gone changes nothing.
        AccountManager.getInstance().loginWithFacebook(result,
                add((WeakTriConsumer<Integer, String, AccountInfo>) (code, desc, info) -> onFacebookLoginDone(code, desc, info)));
    }

    private void onFacebookLoginDone(Integer code, String desc, AccountInfo info) {
        if (!isAlive()) {
            return;
        }
        LoadingDialogHelper.dismiss(this);
        if (code == 0) {
            finishLoginWithType("facebook");
            EventReporter.getInstance().trackFacebookLoginSuccess();
            return;
        }

        // Every non-zero code is tracked as a failure before the specific branches run. Codes with
        // no branch, such as 511, fall through to the generic login_error toast.
        EventReporter.getInstance().trackFacebookLoginFail(code, "service failed");
        if (code == 20001) {
            AppUtils.showLongToast(BaseApp.instance, R.string.token_invalid);
            return;
        }
        if (code == 20063) {
            AppUtils.showLongToast(BaseApp.instance, R.string.account_suspended);
            return;
        }
        if (code == 20064) {
            AppUtils.showLongToast(BaseApp.instance, R.string.device_suspended);
            return;
        }
        if (code == 20131) {
            // This path alone leaves the screen: it hands desc to DowntimeActivity and finishes
            // with RESULT_OK, as on success.
            DowntimeActivity.startFromString(this, desc);
            setResult(RESULT_OK);
            finish();
            return;
        }
        if (code == 20146) {
            LoginKt.showLoginUnreachableDialog(this, R.string.unreachable_to_login_facebook);
            return;
        }

        AppUtils.showLongToast(BaseApp.instance, R.string.login_error);
    }

    /**
     * Mirrors the Facebook handler but has no suspended-account or suspended-device branches.
     * Those codes therefore get the generic login_google_failed toast.
     */
    private void onGoogleLoginDone(Integer code, String desc, AccountInfo info) {
        if (!isAlive()) {
            return;
        }
        LoadingDialogHelper.dismiss(this);
        if (code == 0) {
            finishLoginWithType("google");
            EventReporter.getInstance().trackGoogleLoginSuccess();
            return;
        }
        EventReporter.getInstance().trackGoogleLoginFail(code, "service failed");

        if (code == 20001) {
            AppUtils.showLongToast(BaseApp.instance, R.string.token_invalid);
            return;
        }
        if (code == 20131) {
            DowntimeActivity.startFromString(this, desc);
            setResult(RESULT_OK);
            finish();
            return;
        }
        if (code == 20146) {
            LoginKt.showLoginUnreachableDialog(this, R.string.unreachable_to_login_google);
            return;
        }

        AppUtils.showLongToast(BaseApp.instance, R.string.login_google_failed);
    }

    private void onCodeLoginDone(Integer code, String desc, AccountInfo info) {
        if (!isAlive()) {
            return;
        }
        LoadingDialogHelper.dismiss(this);
        if (code == 0) {
            finishLoginWithType("phone");
            return;
        }

        // 511 gets the same code_hint toast that local validation shows for an out-of-range code.
        if (code == 511) {
            AppUtils.showLongToast(BaseApp.instance, R.string.code_hint);
            return;
        }
        if (code == 20001) {
            AppUtils.showLongToast(BaseApp.instance, R.string.token_invalid);
            return;
        }
        if (code == 20063) {
            AppUtils.showLongToast(BaseApp.instance, R.string.account_suspended);
            return;
        }
        if (code == 20064) {
            AppUtils.showLongToast(BaseApp.instance, R.string.device_suspended);
            return;
        }
        if (code == 20131) {
            DowntimeActivity.startFromString(this, desc);
            setResult(RESULT_OK);
            finish();
            return;
        }

        AppUtils.showLongToast(BaseApp.instance, R.string.login_phone_failed);
    }

    /**
     * account may be null when the Google sign-in task failed; AccountManager then reports the
     * outcome through onGoogleLoginDone like any other reply.
     */
    public final void loginWithGoogle(GoogleSignInAccount account) {
        LoadingDialogHelper.show(this);
        AccountManager.getInstance().loginWithGoogle(account,
                add((WeakTriConsumer<Integer, String, AccountInfo>) (code, desc, info) -> onGoogleLoginDone(code, desc, info)));
    }

    public final void loginWithPhoneCode() {
        String country = String.valueOf(selectedCountry.code);
        // An unparseable code becomes 0 and fails the range check below.
        int code = AppUtils2.parseIntOrDefault(codeEdit.getText().toString(), 0);
        long phone = AppUtils2.parseLongOrDefault(phoneEdit.getText().toString());
        // A parse result of -1 is treated as an unusable phone number.
        if (phone == -1) {
            AppUtils.showLongToast(BaseApp.instance, R.string.invalid_phone_number);
            return;
        }
        // The code must parse to 1000 to 9999. Typed input "0123" has four characters and enables
        // the button, but it parses to 123 and is rejected here.
        if (code < 1000 || code > 9999) {
            AppUtils.showLongToast(this, R.string.code_hint);
            return;
        }

        LoadingDialogHelper.show(this);
        AccountManager.getInstance().loginWithPhone(phone, code, country,
                add((WeakTriConsumer<Integer, String, AccountInfo>) (code1, desc, info) -> onCodeLoginDone(code1, desc, info)));
    }

    public final void startFacebookLogin() {
        // Logging out first clears any current Facebook session, so each tap starts a new login
        // whose result comes back through callbackManager.
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().logInWithPublishPermissions(this, null);
    }

    public final void startGoogleSignIn() {
        // The result returns in onActivityResult under GOOGLE_SIGN_REQUEST_CODE.
        startActivityForResult(googleClient.getSignInIntent(), GOOGLE_SIGN_REQUEST_CODE);
    }

    public final void requestVerifyCode() {
        long phone = AppUtils2.parseLongOrDefault(phoneEdit.getText().toString());
        if (phone == -1) {
            AppUtils.showLongToast(BaseApp.instance, R.string.invalid_phone_number);
            return;
        }
        // Removing the listener blocks repeat requests while one is pending. onSendCodeDone
        // restores it on failure; on success it stays off until the countdown reaches 0.
        sendCodeView.setOnClickListener(null);
        String country = String.valueOf(selectedCountry.code);
        LoadingDialogHelper.show(this);
        ApiTool.INSTANCE.sendCode(phone, country, 2, add((WeakConsumer<Integer>) (code1) -> onSendCodeDone(code1)));
    }

    private void onSendCodeDone(Integer code1) {
        if (!isAlive()) {
            return;
        }

        LoadingDialogHelper.dismiss(this);
        // On success the listener is not restored here; startCountdown's runnable puts it back
        // when the count runs out.
        if (code1 == 0) {
            startCountdown();
            AppUtils.showLongToast(BaseApp.instance, R.string.code_sent);
        } else if (code1 == 10009) {
            AppUtils.showLongToast(BaseApp.instance, R.string.too_many_code_requests);
            sendCodeView.setOnClickListener(this);
        } else {
            Log.i(TAG, "login failed: " + code1);
            sendCodeView.setOnClickListener(this);
            AppUtils.showLongToast(BaseApp.instance, R.string.code_send_failed);
        }
    }

    public final void setCountry(CountryInfo country) {
        // A null country is ignored, so the previous selection and its "+code" label stay in
        // place.
        if (country == null) {
            return;
        }
        this.selectedCountry = country;
        String codeText = "+" + country.code;
        countryCodeView.setText(codeText);
    }

    public final void showCountryPicker() {
        // The keyboard is hidden and any open picker is dismissed first, so only one
        // CountryCodeWindow is registered at a time.
        AppUtils2.hideKeyboard(loginButton.getWindowToken());
        dismiss2(CountryCodeWindow.class);
        CountryCodeWindow window = new CountryCodeWindow(this);
        addPopupWindow(window);
        // The selection is read only when the window closes; setCountry ignores a null value, so a
        // null from the window keeps the earlier country.
        window.setOnDismissListener(() -> onCountrySelected(window));
        window.showAtLocation(countryCodeView, 0, 0, 0);
    }

    private void onCountrySelected(CountryCodeWindow window) {
        setCountry(window.getSelectedCode());
    }

    public final void showVerifyDialogIfNeeded() {
        // The dialog appears only when the starting intent carries need_verify=true; a missing
        // extra counts as false.
        boolean needVerify = getIntent().getBooleanExtra("need_verify", false);
        if (needVerify) {
            new ConfirmDialog.Builder(this)
                    .setConfig(d -> setupVerifyDialog(d))
                    .setClickListener((d, i) -> onVerifyDialogConfirm(d, i))
                    .build()
                    .show();
        }
    }

    /**
     * Returns Unit because ConfirmDialog.Builder takes Kotlin function values; this configures a
     * cancelable dialog that shows the cancel button and hides the close button.
     */
    public static Unit setupVerifyDialog(ConfirmDialog d) {
        ViewUtils.hide(d.close);
        ViewUtils.show(d.cancel);
        d.title.setText(R.string.verify_sign_up_title);
        d.explain.setText(R.string.verify_sign_up_content);
        d.confirm.setText(R.string.ok);
        d.setCanceledOnTouchOutside(true);
        d.setCancelable(true);
        return Unit.INSTANCE;
    }

    public static Unit onVerifyDialogConfirm(ConfirmDialog d, Integer id) {
        d.dismiss();
        return Unit.INSTANCE;
    }

    public final void startCountdown() {
        // "60" is shown at once and the first decrement comes one second later. After 60 ticks the
        // count reaches 0 and the send_code label, normal typeface and click listener come back.
        countdownSeconds = 60;
        sendCodeView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        String hint = String.valueOf(countdownSeconds);
        sendCodeView.setText(hint);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                countdownSeconds--;
                String hint = String.valueOf(countdownSeconds);
                getSendCodeView(VerifyCodeLoginActivity.this).setText(hint);
                // The runnable reposts itself while time remains, so each pass shows one lower
                // number: 60, 59 and so on down to 1, then 0 triggers the reset branch.
                if (countdownSeconds > 0) {
                    getHandler(VerifyCodeLoginActivity.this).postDelayed(this, 1000);
                } else {
                    getSendCodeView(VerifyCodeLoginActivity.this).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    getSendCodeView(VerifyCodeLoginActivity.this).setText(R.string.send_code);
                    getSendCodeView(VerifyCodeLoginActivity.this).setOnClickListener(VerifyCodeLoginActivity.this);
                }
            }
        }, 1000);
    }

    // Normal style when empty, bold once text is entered; longer text keeps the current style.
    public final void updateTextStyle(TextView view) {
        String text = view.getText().toString();
        int style = Typeface.BOLD;
        if (TextUtils.isEmpty(text)) {
            style = Typeface.NORMAL;
        } else if (text.length() >= 2) {
            return;
        }
        view.setTypeface(Typeface.defaultFromStyle(style));
    }

    public final void updateLoginButtonState() {
        String phone = phoneEdit.getText().toString();
        String code = codeEdit.getText().toString();
        // The button is enabled only when a phone number is present and the code has exactly four
        // characters; the numeric range is checked later in loginWithPhoneCode.
        if (TextUtils.isEmpty(phone) || code.length() != 4) {
            loginButton.setEnabled(false);
        } else {
            loginButton.setEnabled(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open country picker and leaves the screen only when none is
        // showing.
        if (isShowing(CountryCodeWindow.class)) {
            dismiss2(CountryCodeWindow.class);
        } else {
            super.onBackPressed();
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(final View v) {
        final int id = v.getId();
        if (id == R.id.back) {
            onBackPressed();
        } else if (id == R.id.iv_login_begin) {
            // RegisterActivity is started for a result, so a successful registration closes this
            // screen too (see onActivityResult).
            EventReporter.getInstance().trackMobileSignUp();
            Intent intent = new Intent(this, RegisterActivity.class);
            startActivityForResult(intent, REQUEST_REGISTER);
        } else if (id == R.id.country_code_view) {
            showCountryPicker();
        } else if (id == R.id.fb_login) {
            startFacebookLogin();
        } else if (id == R.id.google_login) {
            startGoogleSignIn();
        } else if (id == R.id.login_button) {
            loginWithPhoneCode();
        } else if (id == R.id.send_code) {
            requestVerifyCode();
        } else if (id == R.id.clear_phone) {
            phoneEdit.setText("");
        } else if (id == R.id.close_btn) {
            finish();
        }
        // Runs after every branch, including ids that match nothing.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        StatusBarUtils.setContentFitsSystemWindows(this, true);
        StatusBarUtils.setStatusBarDarkMode(this, true);
        setContentView(R.layout.activity_verify_code_login);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.iv_login_begin).setOnClickListener(this);
        findViewById(R.id.country_code_view).setOnClickListener(this);
        findViewById(R.id.fb_login).setOnClickListener(this);
        findViewById(R.id.google_login).setOnClickListener(this);
        TextView closeView = findViewById(R.id.close_btn);
        closeView.setOnClickListener(this);
        countryCodeView = findViewById(R.id.country_code);
        phoneEdit = findViewById(R.id.phone);
        codeEdit = findViewById(R.id.et_code);
        loginButton = findViewById(R.id.login_button);
        loginButton.setOnClickListener(this);
        sendCodeView = (TextView) findViewById(R.id.send_code);
        sendCodeView.setOnClickListener(this);
        final ImageView clearPhoneButton = findViewById(R.id.clear_phone);
        clearPhoneButton.setOnClickListener(this);
        // The clear button stays hidden until the phone watcher sees at least one character.
        ViewUtils.hide(clearPhoneButton);
        AppUtils2.bindTouchTypeface(closeView);

        // The saved country from CountryCodeManager starts the screen; if it is null, setCountry
        // leaves selectedCountry unset.
        setCountry(CountryCodeManager.getInstance(BaseApp.instance).getSelectedCountry());
        phoneEdit.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                applyTextStyle(VerifyCodeLoginActivity.this, getPhoneEdit(VerifyCodeLoginActivity.this));
                refreshLoginButton(VerifyCodeLoginActivity.this);
                int len = s.toString().length();
                ViewUtils.setVisible(clearPhoneButton, len > 0);
                // Send-code is enabled only while the phone field has text; its click listener is
                // handled separately by requestVerifyCode and the countdown.
                getSendCodeView(VerifyCodeLoginActivity.this).setEnabled(len > 0);
            }
        });
        codeEdit.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                applyTextStyle(VerifyCodeLoginActivity.this, getCodeEdit(VerifyCodeLoginActivity.this));
                refreshLoginButton(VerifyCodeLoginActivity.this);
            }
        });

        // The sign-in client asks for an ID token and the email address; startGoogleSignIn
        // launches it.
        final GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();
        googleClient = GoogleSignIn.getClient(this, signInOptions);

        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                dispatchFacebookResult(VerifyCodeLoginActivity.this, result);
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "facebook login cancel");
                EventReporter.getInstance().trackFacebookLoginFail(-100, "user cancel");
            }

            @Override
            public void onError(FacebookException error) {
                // An authorization error while a Facebook token exists logs the user out, so the
                // stale token does not carry into the next attempt.
                if (error instanceof FacebookAuthorizationException && AccessToken.getCurrentAccessToken() != null) {
                    LoginManager.getInstance().logOut();
                }
                // Null takes onFacebookResult's unreachable-dialog path.
                dispatchFacebookResult(VerifyCodeLoginActivity.this, null);
            }
        });

        showVerifyDialogIfNeeded();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == GOOGLE_SIGN_REQUEST_CODE) {
            // Any failure from getResult, not only ApiException, is caught, tracked with -100, and
            // still passed on as a null account so the loading dialog and error toast are handled
            // in one place.
            final Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                final GoogleSignInAccount account = task.getResult(ApiException.class);
                loginWithGoogle(account);
            } catch (Exception e) {
                EventReporter.getInstance().trackGoogleApiError(-100, e);
                loginWithGoogle(null);
            }
        } else if (requestCode == REQUEST_REGISTER && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else {
            // Results outside the Google and successful-registration cases go to the Facebook
            // callback manager before the base class sees them.
            callbackManager.onActivityResult(requestCode, resultCode, data);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
