/*
 * Runs a phone-and-password login screen that also offers Facebook and Google sign-in, and links
 * to registration, verification-code login and password reset. Views are bound and listeners
 * installed in initView, and clicks are routed through onClick. Each login path shows a loading
 * dialog, hands the request to AccountManager with a status callback, and ends in one of three
 * handlers that branch on the returned status code. Success goes through completeLogin, which
 * opens the next screen, returns RESULT_OK and finishes. Results from the Google intent, the
 * Facebook SDK and the child login screens all come back through onActivityResult, keyed by
 * request code.
 */
package com.lorrelix.social.arab.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.lorrelix.social.arab.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lorrelix.social.arab.api.AccountInfo;
import com.lorrelix.social.arab.base.BaseActivity;
import com.lorrelix.social.arab.base.BaseApp;
import com.lorrelix.social.arab.base.WeakTriConsumer;
import com.lorrelix.social.arab.ui.login.newer.LoginKt;
import com.lorrelix.social.arab.ui.login.newer.NewerActivity;
import com.lorrelix.social.arab.ui.main.MainActivity;
import com.lorrelix.social.arab.utils.AppUtils;
import com.lorrelix.social.arab.utils.AppUtils2;
import com.lorrelix.social.arab.utils.StatusBarUtils;
import com.lorrelix.social.arab.widgets.CountryCodeWindow;

import app.listeners.TextWatcherAdapter;

import app.arab.widget.LoadingDialogHelper;

import account.AccountManager;
import account.EventReporter;
import account.CountryCodeManager;

import model.CountryInfo;

import views.ViewUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;

import com.google.android.gms.tasks.Task;

public class PasswordLoginActivity extends BaseActivity implements View.OnClickListener {

    public ImageView clearButton, passwordToggle;
    public TextView loginButton;
    public TextView countryCodeView;
    public EditText phoneInput, passwordInput;

    public CallbackManager callbackManager;
    public GoogleSignInClient googleSignInClient;

    /**
     * Created on the first toggle and then reused; a null value means the picker has never been
     * opened, which onBackPressed and toggleCountryWindow both check.
     */
    public CountryCodeWindow countryCodeWindow;

    /**
     * The last non-null country applied by setSelectedCountry; its code is the "+" prefix shown on
     * screen and the country code sent with a password login.
     */
    public CountryInfo selectedCountry;

    @Override
    public void initView(Bundle savedInstanceState) {
        StatusBarUtils.makeStatusBarTransparent(this);
        StatusBarUtils.setStatusBarDarkMode(this, true);

        setContentView(2131558442);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.register).setOnClickListener(this);
        findViewById(R.id.country).setOnClickListener(this);
        TextView forgotPassword = (TextView) findViewById(R.id.forget_password);
        forgotPassword.setOnClickListener(this);
        TextView codeLoginView = (TextView) findViewById(R.id.code_login);
        codeLoginView.setOnClickListener(this);
        findViewById(R.id.facebook_login).setOnClickListener(this);
        findViewById(R.id.google_login).setOnClickListener(this);
        clearButton = (ImageView) findViewById(R.id.clear);
        passwordToggle = (ImageView) findViewById(R.id.password_eye);
        countryCodeView = (TextView) findViewById(R.id.country_code);
        phoneInput = (EditText) findViewById(R.id.phone);
        passwordInput = (EditText) findViewById(R.id.password);
        loginButton = (TextView) findViewById(R.id.login);
        loginButton.setOnClickListener(this);
        passwordToggle.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        ViewUtils.init(clearButton);
        // Sets the starting state to a masked password with the eye toggle unselected, so the
        // toggle's selected flag and the input's transformation agree before any click.
        setPasswordVisible(false);

        AppUtils2.bindTouchTypeface(forgotPassword);
        AppUtils2.bindTouchTypeface(codeLoginView);

        setSelectedCountry(CountryCodeManager.getInstance(BaseApp.instance).getSelectedCountry());

        // Each edit of the phone number restyles the field, re-checks whether login is allowed,
        // and shows the clear button only while the field has text.
        phoneInput.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateTextTypeface(PasswordLoginActivity.this.phoneInput);
                updateLoginButtonState();
                ViewUtils.setVisible(clearButton, s.toString().length() > 0);
            }
        });

        // Password edits do the same restyling and button check, but there is no clear button to
        // update.
        passwordInput.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateTextTypeface(PasswordLoginActivity.this.passwordInput);
                updateLoginButtonState();
            }
        });

        // Google
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();
        // The client built here is used only by startGoogleSignIn; the account comes back in
        // onActivityResult under request code 2001.
        googleSignInClient = GoogleSignIn.getClient(this, gso);
        // Facebook
        callbackManager = CallbackManager.Factory.create();
        // Facebook results reach this callback only because onActivityResult forwards unmatched
        // request codes to callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                loginWithFacebook(loginResult);
            }

            @Override
            public void onCancel() {
                // A cancel is recorded as a failed Facebook login but shows nothing and leaves the
                // screen as it is.
                EventReporter.getInstance().trackFacebookLoginFail(-100, "user cancel");
            }

            @Override
            public void onError(FacebookException error) {
                // On an authorization error with a current token still present, logging out drops
                // that session so the next attempt starts clean.
                if (error instanceof FacebookAuthorizationException) {
                    if (AccessToken.getCurrentAccessToken() != null) {
                        LoginManager.getInstance().logOut();
                    }
                }
                LoginKt.showLoginUnreachableDialog(PasswordLoginActivity.this, 2131886281);
                // After the dialog, a null result is still passed on, so the loading dialog and
                // the Facebook response handler run as they would for any other outcome.
                loginWithFacebook(null);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Request code 2001 is the Google sign-in intent; if reading the account throws, the error
        // is reported and loginWithGoogle gets null instead.
        if (requestCode == 2001) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                loginWithGoogle(task.getResult(ApiException.class));
            } catch (Exception e) {
                EventReporter.getInstance().trackGoogleApiError(-100, e);
                loginWithGoogle(null);
            }
        } else if (requestCode == 2002 || requestCode == 2003) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        } else {
            // Any other code is handed to the Facebook callback manager and then to the
            // superclass; the three codes above skip the superclass call.
            callbackManager.onActivityResult(requestCode, resultCode, data);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open country picker first and leaves the activity only when no picker is
        // showing.
        if (countryCodeWindow != null && countryCodeWindow.isShowing()) {
            countryCodeWindow.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            onBackPressed();
        } else if (id == R.id.register) {
            EventReporter.getInstance().trackMobileSignUp();
            startActivityForResult(new Intent(this, RegisterActivity.class), 2003);
        } else if (id == R.id.country) {
            toggleCountryWindow();
        } else if (id == R.id.forget_password) {
            startActivity(new Intent(this, ResetPasswordActivity.class));
        } else if (id == R.id.login) {
            attemptPasswordLogin();
        } else if (id == R.id.facebook_login) {
            startFacebookLogin();
        } else if (id == R.id.google_login) {
            startGoogleSignIn();
        } else if (id == R.id.clear) {
            phoneInput.setText("");
        } else if (id == R.id.password_eye) {
            setPasswordVisible(!passwordToggle.isSelected());
        } else if (id == R.id.code_login) {
            startActivityForResult(new Intent(this, VerifyCodeLoginActivity.class), 2002);
        }
        // Runs for every click, whichever branch was taken above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    //  --- Logic ---

    private void loadDefaultCountry() {
        setSelectedCountry(countryCodeWindow.getSelectedCode());
    }

    /**
     * Works as a toggle: an open picker is dismissed, otherwise it is created if needed and shown
     * only while the activity is still alive.
     */
    public final void toggleCountryWindow() {
        if (countryCodeWindow != null && countryCodeWindow.isShowing()) {
            countryCodeWindow.dismiss();
            return;
        }
        if (countryCodeWindow == null) {
            countryCodeWindow = new CountryCodeWindow(this);
            countryCodeWindow.setOnDismissListener(this::loadDefaultCountry);
        }
        AppUtils2.runIfAlive(this, this::showCountryWindow);
    }

    private void showCountryWindow(Activity activity) {
        // The keyboard is hidden before the picker opens over the country-code view.
        AppUtils2.hideKeyboard(phoneInput.getWindowToken());
        countryCodeWindow.showAtLocation(countryCodeView, 0, 0, 0);
    }

    /**
     * A null result is allowed here; the Facebook error path passes null on purpose.
     */
    public final void loginWithFacebook(LoginResult result) {
        LoadingDialogHelper.show(this);
        AccountManager.getInstance().loginWithFacebook(result,
                add((WeakTriConsumer<Integer, String, AccountInfo>) this::handleFacebookLoginResponse));
    }

    public final void loginWithGoogle(GoogleSignInAccount account) {
        LoadingDialogHelper.show(this);
        AccountManager.getInstance().loginWithGoogle(account,
                add((WeakTriConsumer<Integer, String, AccountInfo>) this::handleGoogleLoginResponse));
    }

    public final void startFacebookLogin() {
        LoginManager.getInstance().logOut();
        // The earlier logOut makes sure a new Facebook login is requested rather than an existing
        // session being reused.
        LoginManager.getInstance().logInWithPublishPermissions(this, null);
    }

    public final void startGoogleSignIn() {
        Intent signInIntent = googleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, 2001);
    }

    /**
     * Attempt password login.
     */
    public final void attemptPasswordLogin() {
        String pass = passwordInput.getText().toString();
        // A parsed value of -1 is taken to mean the phone text could not be used, and the attempt
        // stops there with a toast.
        long phone = AppUtils2.parseLongOrDefault(phoneInput.getText().toString());

        if (phone == -1L) {
            AppUtils.showLongToast(BaseApp.instance, 2131886364);
            return;
        }

        // This check catches an empty password on its own, even though the button rule also needs
        // at least six characters.
        if (TextUtils.isEmpty(pass)) {
            AppUtils.showLongToast(this, 2131886625);
            return;
        }

        String countryCode = selectedCountry.code + "";
        LoadingDialogHelper.show(this);
        AccountManager.getInstance().loginWithPassword(phone, pass, countryCode,
                add((WeakTriConsumer<Integer, String, AccountInfo>) this::handlePasswordLoginResponse));
    }

    /**
     * A null country is ignored, so the previous selection and the "+code" label stay as they
     * were.
     */
    public final void setSelectedCountry(CountryInfo countryInfo) {
        if (countryInfo != null) {
            this.selectedCountry = countryInfo;
            String codeText = "+" + selectedCountry.code;
            countryCodeView.setText(codeText);
        }
    }

    /**
     * The toggle's selected state mirrors visibility, and onClick flips visibility by reading that
     * state back from the toggle.
     */
    public final void setPasswordVisible(boolean visible) {
        if (!visible) {
            passwordToggle.setSelected(false);
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            passwordToggle.setSelected(true);
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
    }

    /**
     * Only the first two lengths change the style: empty text gets NORMAL and exactly one
     * character gets BOLD. Any longer text returns early and keeps the current style, so typing
     * "5" makes it bold, "55" stays bold, and clearing it back to "" makes it normal again.
     */
    public final void updateTextTypeface(TextView editText) {
        final String text = editText.getText().toString();
        int typeface;
        if (TextUtils.isEmpty(text)) {
            typeface = Typeface.NORMAL;
        } else if (text.length() < 2) {
            typeface = Typeface.BOLD;
        } else {
            return;
        }
        editText.setTypeface(Typeface.defaultFromStyle(typeface));
    }

    /**
     * Login is enabled only when the phone field has text and the password has at least six
     * characters; for example, "abc12" (five characters) keeps it disabled whatever the phone
     * holds.
     */
    public final void updateLoginButtonState() {
        String phoneNumber = phoneInput.getText().toString();
        String pass = passwordInput.getText().toString();
        boolean enabled = !TextUtils.isEmpty(phoneNumber)
                && !TextUtils.isEmpty(pass)
                && pass.length() >= 6;
        loginButton.setEnabled(enabled);
    }

    /**
     * The account manager decides the next screen: an incomplete login goes to NewerActivity with
     * the login type tag, and anything else goes to MainActivity. In both cases this screen
     * returns RESULT_OK and finishes.
     */
    public final void completeLogin(String loginType) {
        if (AccountManager.getInstance().isLoginIncomplete()) {
            NewerActivity.start(PasswordLoginActivity.this, loginType);
        } else {
            startActivity(new Intent(PasswordLoginActivity.this, MainActivity.class));
        }
        setResult(RESULT_OK);
        finish();
    }

    //   --- Callbacks---

    private void handlePasswordLoginResponse(Integer status, String message, AccountInfo accountInfo) {
        // Nothing below runs unless isAlive() returns true, and that includes dismissing
        // the loading dialog. The same guard opens the Facebook and Google handlers.
        if (!isAlive()) {
            return;
        }
        LoadingDialogHelper.dismiss(this);
        // Status 0 is success. The codes listed next each map to a specific toast, and any
        // unlisted code falls through to a generic one.
        if (status == 0) {
            completeLogin("password");
        } else if (status == 502) {
            AppUtils.showLongToast(BaseApp.instance, 2131886606);
        } else if (status == 505) {
            AppUtils.showLongToast(BaseApp.instance, 2131886607);
        } else if (status == 506) {
            AppUtils.showLongToast(BaseApp.instance, 2131886720);
        } else if (status == 20039) {
            AppUtils.showLongToast(BaseApp.instance, 2131886538);
        } else if (status == 20001) {
            AppUtils.showLongToast(BaseApp.instance, 2131886754);
        } else if (status == 20080 || status == 20081 || status == 20082) {
            Intent intent = new Intent(this, VerifyCodeLoginActivity.class);
            intent.putExtra("need_verify", true);
            startActivityForResult(intent, 2002);
        } else if (status == 20131) {
            DowntimeActivity.startFromString(this, message);
            setResult(RESULT_OK);
            finish();
        } else {
            AppUtils.showLongToast(this, 2131886109);
        }
    }

    private void handleFacebookLoginResponse(Integer status, String message, AccountInfo accountInfo) {
        if (!isAlive()) {
            return;
        }
        LoadingDialogHelper.dismiss(this);
        // completeLogin calls finish, but the method keeps running, so the success event is still
        // tracked afterwards.
        if (status == 0) {
            completeLogin("facebook");
            EventReporter.getInstance().trackFacebookLoginSuccess();
        } else {
            // Every failed status is tracked before the user-facing message is chosen, including
            // the downtime and unreachable cases.
            EventReporter.getInstance().trackFacebookLoginFail(status, "service failed");
            if (status == 20001) {
                AppUtils.showLongToast(BaseApp.instance, 2131886754);
            } else if (status == 20063) {
                AppUtils.showLongToast(BaseApp.instance, 2131886747);
            } else if (status == 20064) {
                AppUtils.showLongToast(BaseApp.instance, 2131886748);
            } else if (status == 20131) {
                DowntimeActivity.startFromString(this, message);
                setResult(RESULT_OK);
                finish();
            } else if (status == 20146) {
                // This status shows a dialog rather than a toast, using the same string resource
                // as the Facebook SDK error path in initView.
                LoginKt.showLoginUnreachableDialog(this, 2131886281);
            } else {
                AppUtils.showLongToast(BaseApp.instance, 2131886483);
            }
        }
    }

    /**
     * Mirrors the Facebook handler in its status codes and order, but uses Google tracking events
     * and its own string resources for the unreachable dialog and the fallback toast.
     */
    private void handleGoogleLoginResponse(Integer status, String message, AccountInfo accountInfo) {
        if (!isAlive()) {
            return;
        }
        LoadingDialogHelper.dismiss(this);
        if (status == 0) {
            completeLogin("google");
            EventReporter.getInstance().trackGoogleLoginSuccess();
        } else {
            EventReporter.getInstance().trackGoogleLoginFail(status, "service failed");
            if (status == 20001) {
                AppUtils.showLongToast(BaseApp.instance, 2131886754);
            } else if (status == 20063) {
                AppUtils.showLongToast(BaseApp.instance, 2131886747);
            } else if (status == 20064) {
                AppUtils.showLongToast(BaseApp.instance, 2131886748);
            } else if (status == 20131) {
                DowntimeActivity.startFromString(this, message);
                setResult(RESULT_OK);
                finish();
            } else if (status == 20146) {
                LoginKt.showLoginUnreachableDialog(this, 2131886337);
            } else {
                AppUtils.showLongToast(BaseApp.instance, 2131886484);
            }
        }
    }

}
