/*
 * Drives phone-number sign-up. The user picks a country code from a popup, types a phone number,
 * requests an SMS code, then enters the code and a password and submits. Submitting runs a chain:
 * loginWithPhone, then setAccountPassword when that returns 0, then navigateAfterRegister when
 * that also returns 0. Text watchers on the three fields keep the submit button's enabled state
 * and the field typefaces current. Each request callback is wrapped with add(...) and does nothing
 * once isAlive() is false.
 */
package com.lorrelix.social.arab.ui.login;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrelix.social.arab.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lorrelix.social.arab.api.AccountInfo;
import com.lorrelix.social.arab.api.ApiTool;
import com.lorrelix.social.arab.base.BaseActivity;
import com.lorrelix.social.arab.base.BaseApp;
import com.lorrelix.social.arab.ui.login.newer.NewerActivity;
import com.lorrelix.social.arab.ui.main.MainActivity;
import com.lorrelix.social.arab.utils.AppUtils;
import com.lorrelix.social.arab.utils.AppUtils2;
import com.lorrelix.social.arab.utils.StatusBarUtils;
import com.lorrelix.social.arab.widgets.CountryCodeWindow;

import app.arab.widget.LoadingDialogHelper;
import app.listeners.TextWatcherAdapter;

import account.AccountManager;
import account.EventReporter;
import account.CountryCodeManager;

import model.CountryInfo;
import views.ViewUtils;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    public TextView countryCodeText;
    public EditText phoneEdit;
    public EditText codeEdit;
    public EditText passwordEdit;
    public ImageView clearPhoneButton;
    public ImageView passwordToggle;
    public TextView sendCodeButton;
    public TextView registerButton;
    /**
     * Seconds left before the send-code button works again. startCountdown sets it to 60 and
     * lowers it by one each second.
     */
    public int countdown;
    /**
     * Its code is read without a null check by both requests. applyCountry only ever assigns
     * non-null values, so it stays null until a country is known.
     */
    public CountryInfo selectedCountry;

    /**
     * Picks the next screen from AccountManager's incomplete-login flag and passes
     * "mobile_register" to NewerActivity. In both cases RESULT_OK is set and this screen finishes,
     * so Back does not return to the form.
     */
    public final void navigateAfterRegister() {
        boolean incomplete = AccountManager.getInstance().isLoginIncomplete();
        if (incomplete) {
            NewerActivity.start(this, "mobile_register");
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        setResult(RESULT_OK);
        finish();
    }

    private void handleRegisterResult(Integer result, String message, AccountInfo accountInfo) {
        // When isAlive() is false the result is dropped, and the loading dialog is left as
        // it is.
        if (!isAlive()) {
            return;
        }
        // On success the loading dialog is left showing, because the chain goes straight on to
        // setAccountPassword and handleVerifyResult dismisses it.
        if (result == 0) {
            verifyCode();
            EventReporter.getInstance().trackMobileSignUpSuccess();
        } else {
            LoadingDialogHelper.dismiss(this);
            // Each listed nonzero code has its own long toast. Any other code falls through to the
            // generic message in the last branch.
            if (result == 511) {
                AppUtils.showLongToast(BaseApp.instance, 2131886753);
            } else if (result == 20001) {
                AppUtils.showLongToast(BaseApp.instance, 2131886754);
            } else if (result == 20063) {
                AppUtils.showLongToast(BaseApp.instance, 2131886747);
            } else if (result == 20064) {
                AppUtils.showLongToast(BaseApp.instance, 2131886748);
            } else if (result == 20131) {
                // Code 20131 is the only failure that leaves the screen: it hands the server
                // message to DowntimeActivity and closes with RESULT_OK instead of showing a
                // toast.
                DowntimeActivity.startFromString(this, message);
                setResult(RESULT_OK);
                finish();
            } else {
                AppUtils.showLongToast(BaseApp.instance, 2131886539);
            }
        }
    }

    /**
     * On success the 60-second countdown starts, and it restores the click listener when it ends.
     * On failure the listener removed by sendVerificationCode is restored right away so the user
     * can retry.
     */
    private void handleSendCodeResult(Integer result) {
        if (!isAlive()) {
            return;
        }
        LoadingDialogHelper.dismiss(this);
        if (result == 0) {
            startCountdown();
            AppUtils.showLongToast(BaseApp.instance, 2131886791);
        } else {
            sendCodeButton.setOnClickListener(this);
            if (result == 10008) {
                AppUtils.showLongToast(BaseApp.instance, 2131886537);
            } else {
                AppUtils.showLongToast(BaseApp.instance, 2131886789);
            }
        }
    }

    /**
     * Last step of the sign-up chain. Result 0 leaves the screen; otherwise a toast appears and
     * the typed fields stay as they are.
     */
    private void handleVerifyResult(Integer result) {
        if (!isAlive()) {
            return;
        }
        LoadingDialogHelper.dismiss(this);
        if (result == 0) {
            navigateAfterRegister();
        } else {
            AppUtils.showLongToast(BaseApp.instance, 2131886799);
        }
    }

    /**
     * Runs whenever the popup closes, including by Back. If no pick is returned, applyCountry
     * ignores the null and the previous country stays.
     */
    private void handleCountryWindowDismiss(CountryCodeWindow window) {
        applyCountry(window.getSelectedCode());
    }

    public final void submitRegister() {
        CountryInfo countryInfo = selectedCountry;
        // The numeric code becomes a decimal string with no "+", e.g. 7 becomes "7".
        String countryCode = countryInfo.code + "";
        String phone = phoneEdit.getText().toString();
        long phoneNum = AppUtils2.parseLongOrDefault(phone);
        String codeStr = codeEdit.getText().toString();
        // An unparseable code falls back to -1 and is not checked here. The enable rule in
        // updateRegisterButton already requires exactly four characters.
        int code = AppUtils2.parseIntOrDefault(codeStr, -1);
        // -1 is the phone parse failure value; the request is never sent with it.
        if (phoneNum == -1) {
            AppUtils.showLongToast(BaseApp.instance, 2131886363);
            return;
        }
        try {
            LoadingDialogHelper.show(this);
            AccountManager.getInstance().loginWithPhone(phoneNum, code, countryCode,
                    add((result, s, accountInfo) -> handleRegisterResult(result, s, accountInfo)));
        } catch (Exception ignored) {
        }
    }

    public final void sendVerificationCode() {
        String phone = phoneEdit.getText().toString();
        long phoneNum = AppUtils2.parseLongOrDefault(phone);
        if (phoneNum == -1) {
            AppUtils.showLongToast(BaseApp.instance, 2131886363);
            return;
        }
        // Detaching the listener blocks a second request while this one is in flight. Either the
        // result handler or the end of the countdown attaches it again.
        sendCodeButton.setOnClickListener(null);
        CountryInfo countryInfo = selectedCountry;
        String countryCode = countryInfo.code + "";
        LoadingDialogHelper.show(this);
        // The third argument is 1 here, while the reset screen passes 2 to the same call.
        ApiTool.INSTANCE.sendCode(phoneNum, countryCode, 1,
                add(result -> handleSendCodeResult(result)));
    }

    /**
     * Shows the code with a "+" prefix, so code 7 appears as "+7". A null argument leaves both the
     * field and the label unchanged.
     */
    public final void applyCountry(CountryInfo countryInfo) {
        if (countryInfo != null) {
            selectedCountry = countryInfo;
            String code = "+" + countryInfo.code;
            countryCodeText.setText(code);
        }
    }

    /**
     * Sends the typed password to setAccountPassword. It is reached only after loginWithPhone
     * reports 0.
     */
    public final void verifyCode() {
        String password = passwordEdit.getText().toString();
        ApiTool.INSTANCE.setAccountPassword(password, add(result -> handleVerifyResult(result)));
    }

    /**
     * The toggle's selected state mirrors visibility, and onClick reads that state to flip it.
     * HideReturnsTransformationMethod shows the text in plain form.
     */
    public final void setPasswordVisible(boolean visible) {
        if (!visible) {
            passwordToggle.setSelected(false);
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            passwordToggle.setSelected(true);
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        StatusBarUtils.setContentFitsSystemWindows(this, true);
        StatusBarUtils.setStatusBarDarkMode(this, true);
        setContentView(2131558447);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.select_country_code).setOnClickListener(this);
        countryCodeText = findViewById(R.id.country_code_place);
        phoneEdit = findViewById(R.id.phone_edit);
        codeEdit = findViewById(R.id.code_edit);
        passwordEdit = findViewById(R.id.password_edit);
        sendCodeButton = findViewById(R.id.send_code_button);
        registerButton = findViewById(R.id.register_button);
        clearPhoneButton = findViewById(R.id.clear_phone_button);
        passwordToggle = findViewById(R.id.password_toggle);

        sendCodeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        clearPhoneButton.setOnClickListener(this);
        passwordToggle.setOnClickListener(this);

        // The clear button is set up before the phone watcher, which then shows it only while the
        // field has text.
        ViewUtils.setupClearButton(clearPhoneButton);

        CountryCodeManager countryCodeManager = CountryCodeManager.getInstance(BaseApp.instance);
        CountryInfo countryInfo = countryCodeManager.getSelectedCountry();
        // The saved country from CountryCodeManager seeds the label; if it is null,
        // selectedCountry stays unset.
        applyCountry(countryInfo);

        phoneEdit.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                applyTypeface(phoneEdit);
                updateRegisterButton();

                String phoneNum = s.toString();
                int length = phoneNum.length();

                boolean clearVisible = length > 0;
                ViewUtils.setVisible(clearPhoneButton, clearVisible);
                // Requesting a code is allowed as soon as one digit is typed; the number is only
                // parsed when the button is pressed.
                sendCodeButton.setEnabled(length > 0);
            }
        });

        codeEdit.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                applyTypeface(codeEdit);
                updateRegisterButton();
            }
        });

        passwordEdit.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                applyTypeface(passwordEdit);
                updateRegisterButton();
            }
        });

        // The password starts masked, with the toggle unselected.
        setPasswordVisible(false);
    }

    /**
     * Each tick reposts itself a second later until the count reaches 0, then restores the normal
     * label, typeface and click listener. Trace: "60" appears at once, "59" after one second, and
     * so on down to "0" at sixty seconds, which is immediately replaced by the resend text.
     */
    public final void startCountdown() {
        final TextView sendCodeButton = this.sendCodeButton;
        countdown = 60;
        sendCodeButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        sendCodeButton.setText(String.valueOf(countdown));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                countdown--;
                sendCodeButton.setText(String.valueOf(countdown));
                if (countdown > 0) {
                    handler.postDelayed(this, 1000);
                } else {
                    sendCodeButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    sendCodeButton.setText(2131886790);
                    sendCodeButton.setOnClickListener(RegisterActivity.this);
                }
            }
        }, 1000);
    }

    /**
     * Enabled only with a non-empty phone, a code of exactly four characters and a password of at
     * least six. For example, code "123" or password "abcde" keeps it disabled.
     */
    public final void updateRegisterButton() {
        String phone = phoneEdit.getText().toString();
        String code = codeEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        registerButton.setEnabled(!TextUtils.isEmpty(phone) && code.length() == 4
                && !TextUtils.isEmpty(password) && password.length() >= 6);
    }

    /**
     * Empty text is normal and one character is bold; two or more return early and keep whatever
     * style is set. Trace: "" is normal, "5" becomes bold, "55" stays bold, and deleting back to
     * "" makes it normal.
     */
    public final void applyTypeface(TextView editText) {
        String text = editText.getText().toString();
        int textStyle = Typeface.NORMAL;
        if (TextUtils.isEmpty(text)) {
            textStyle = Typeface.NORMAL;
        } else if (text.length() < 2) {
            textStyle = Typeface.BOLD;
        } else {
            return;
        }
        editText.setTypeface(Typeface.defaultFromStyle(textStyle));
    }

    /**
     * Back first closes an open country popup and only otherwise leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (isShowing(CountryCodeWindow.class)) {
            dismiss2(CountryCodeWindow.class);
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
        } else if (id == R.id.select_country_code) {
            showCountryCodeWindow(v);
        } else if (id == R.id.send_code_button) {
            sendVerificationCode();
        } else if (id == R.id.clear_phone_button) {
            phoneEdit.setText("");
        } else if (id == R.id.register_button) {
            submitRegister();
        } else if (id == R.id.password_toggle) {
            boolean selected = passwordToggle.isSelected();
            setPasswordVisible(!selected);
        }
        // Tracking runs after every branch, including clicks on ids not matched above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Hides the keyboard, dismisses any previous country window so only one exists, and registers
     * the new one with addPopupWindow so isShowing and dismiss2 can find it.
     */
    public void showCountryCodeWindow(View anchor) {
        AppUtils2.hideKeyboard(anchor.getWindowToken());
        dismiss2(CountryCodeWindow.class);
        CountryCodeWindow window = new CountryCodeWindow(this);
        addPopupWindow(window);
        window.setOnDismissListener(() -> handleCountryWindowDismiss(window));
        window.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
    }
}
