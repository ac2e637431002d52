/*
 * Resets a forgotten password by phone. A code is requested with sendCode, passing 2 as its third
 * argument. Phone, code, country and new password then go to resetPassword in a single request,
 * and success shows a toast and finishes. submitReset repeats the button's enable rule so each
 * failed check gets its own toast. The overridden finish clears the shared handler, which stops a
 * countdown that is still running.
 */
package com.lorrelix.social.arab.ui.login;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrelix.social.arab.base.WeakConsumer;
import com.lorrelix.social.arab.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lorrelix.social.arab.api.ApiTool;
import com.lorrelix.social.arab.base.BaseActivity;
import com.lorrelix.social.arab.base.BaseApp;
import com.lorrelix.social.arab.utils.AppUtils;
import com.lorrelix.social.arab.utils.AppUtils2;
import com.lorrelix.social.arab.utils.StatusBarUtils;
import com.lorrelix.social.arab.widgets.CountryCodeWindow;

import app.arab.widget.LoadingDialogHelper;
import app.listeners.TextWatcherAdapter;

import account.CountryCodeManager;

import model.CountryInfo;
import views.ViewUtils;

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {
    public TextView countryCodeText;
    public EditText phoneEdit;
    public EditText codeEdit;
    public EditText passwordEdit;
    public TextView sendCodeButton;
    /**
     * Found under the register_button id and held as a plain View; clicking it submits the reset.
     */
    public View nextButton;
    public CountryInfo selectedCountry;
    public ImageView clearPhoneButton;
    public ImageView passwordToggle;
    public int countdown;

    private void handleResetResult(Integer result) {
        // When isAlive() is false the result is dropped without dismissing the loading
        // dialog.
        if (!isAlive()) {
            return;
        }
        LoadingDialogHelper.dismiss(this);
        // Success closes the screen; the overridden finish also cancels any countdown still posted
        // on the handler.
        if (result == 0) {
            AppUtils.showLongToast(BaseApp.instance, 2131886798);
            finish();
        } else {
            // Code 511 has its own message, the same resource the sign-up screen uses for 511; any
            // other code shows the generic failure text.
            if (result == 511) {
                AppUtils.showLongToast(BaseApp.instance, 2131886753);
            } else {
                AppUtils.showLongToast(BaseApp.instance, 2131886797);
            }
        }
    }

    private void handleSendCodeResult(Integer result) {
        if (!isAlive()) {
            return;
        }
        LoadingDialogHelper.dismiss(this);
        if (result == 0) {
            startCountdown();
            AppUtils.showLongToast(BaseApp.instance, 2131886791);
        } else {
            // Code 10009 gets its own toast. Every failure path re-attaches the send-code
            // listener, and other codes are also logged under the "FindPwd" tag.
            if (result == 10009) {
                AppUtils.showLongToast(BaseApp.instance, 2131886540);
                sendCodeButton.setOnClickListener(this);
                return;
            }
            Log.i("FindPwd", "request verify code failed: " + result);
            sendCodeButton.setOnClickListener(this);
            AppUtils.showLongToast(BaseApp.instance, 2131886789);
        }

    }

    private void handleCountryWindowDismiss(CountryCodeWindow window) {
        applyCountry(window.getSelectedCode());
    }

    public final void submitReset() {
        String phone = phoneEdit.getText().toString();
        long phoneNum = AppUtils2.parseLongOrDefault(phone);
        String code = codeEdit.getText().toString();
        // Unlike sign-up, an unparseable code falls back to 0. Only the length check below guards
        // it.
        int codeInt = AppUtils2.parseIntOrDefault(code, 0);
        String countryCode = selectedCountry.code + "";
        String password = passwordEdit.getText().toString();
        // The checks run in a fixed order: code length, then password length, then phone. Only the
        // first failing one shows its toast, e.g. a three-digit code with a five-letter password
        // reports only the code.
        if (code.length() != 4) {
            AppUtils.showLongToast(this, 2131886753);
            return;
        }
        if (password.length() < 6) {
            AppUtils.showLongToast(this, 2131886721);
            return;
        }
        if (phoneNum == -1) {
            AppUtils.showLongToast(BaseApp.instance, 2131886363);
            return;
        }
        LoadingDialogHelper.show(this);
        // The explicit WeakConsumer<Integer> cast fixes the lambda's type for add(...).
        ApiTool.INSTANCE.resetPassword(phoneNum, codeInt, countryCode, password,
                add((WeakConsumer<Integer>) s -> handleResetResult(s)));
    }

    public final void sendVerificationCode() {
        String phone = phoneEdit.getText().toString();
        long phoneNum = AppUtils2.parseLongOrDefault(phone);
        if (phoneNum == -1) {
            AppUtils.showLongToast(BaseApp.instance, 2131886363);
            return;
        }
        // Detaching the listener prevents overlapping requests until handleSendCodeResult or the
        // countdown restores it.
        sendCodeButton.setOnClickListener(null);
        CountryInfo countryInfo = selectedCountry;
        String countryCode = countryInfo.code + "";
        LoadingDialogHelper.show(this);
        // The third argument is 2 here, compared with 1 on the sign-up screen.
        ApiTool.INSTANCE.sendCode(phoneNum, countryCode, 2,
                add(result -> handleSendCodeResult(result)));
    }

    /**
     * Adds a "+" prefix for display and ignores a null argument, so an earlier choice survives.
     */
    public final void applyCountry(CountryInfo countryInfo) {
        if (countryInfo != null) {
            selectedCountry = countryInfo;
            String code = "+" + countryInfo.code;
            countryCodeText.setText(code);
        }
    }

    /**
     * The selected state of passwordToggle records visibility, and onClick inverts it.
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
        setContentView(2131558449);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.select_country_code).setOnClickListener(this);

        // The submit view is looked up by the same id as the sign-up button and is enabled by
        // updateNextButton.
        nextButton = findViewById(R.id.register_button);
        nextButton.setOnClickListener(this);

        countryCodeText = findViewById(R.id.country_code_place);
        phoneEdit = findViewById(R.id.phone_edit);
        clearPhoneButton = findViewById(R.id.clear_phone_button);
        sendCodeButton = findViewById(R.id.send_code_button);
        codeEdit = findViewById(R.id.code_edit);
        passwordEdit = findViewById(R.id.password_edit);
        passwordToggle = findViewById(R.id.password_toggle);

        sendCodeButton.setOnClickListener(this);
        clearPhoneButton.setOnClickListener(this);
        passwordToggle.setOnClickListener(this);

        CountryCodeManager countryCodeManager = CountryCodeManager.getInstance(BaseApp.instance);
        CountryInfo countryInfo = countryCodeManager.getSelectedCountry();
        // Seeds the country label from CountryCodeManager; a null there leaves selectedCountry
        // unset until the user picks one.
        applyCountry(countryInfo);

        ViewUtils.setupClearButton(clearPhoneButton);

        phoneEdit.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                applyTypeface(phoneEdit);
                updateNextButton();

                String phoneNum = s.toString();
                int length = phoneNum.length();

                boolean clearVisible = length > 0;
                ViewUtils.setVisible(clearPhoneButton, clearVisible);
                // The send-code button is enabled as soon as one digit is typed.
                sendCodeButton.setEnabled(length > 0);
            }
        });

        codeEdit.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                applyTypeface(codeEdit);
                updateNextButton();
            }
        });

        passwordEdit.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                applyTypeface(passwordEdit);
                updateNextButton();
            }
        });

        // The password starts masked, with the toggle unselected.
        setPasswordVisible(false);
    }

    public final void showCountryCodeWindow() {
        // Any view attached to this window supplies a valid token for hiding the keyboard. The
        // popup itself is anchored on the country code label.
        AppUtils2.hideKeyboard(nextButton.getWindowToken());
        dismiss2(CountryCodeWindow.class);
        CountryCodeWindow window = new CountryCodeWindow(this);
        addPopupWindow(window);
        window.setOnDismissListener(() -> handleCountryWindowDismiss(window));
        window.showAtLocation(countryCodeText, Gravity.NO_GRAVITY, 0, 0);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish and removes every pending callback, so the countdown runnable
        // stops touching the button once the screen is finishing.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        // A visible country popup takes Back first.
        if (isShowing(CountryCodeWindow.class)) {
            dismiss2(CountryCodeWindow.class);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows "60" at once and lowers it each second through reposted runnables. At 0 it restores
     * the resend text, normal typeface and click listener, sixty seconds after the start.
     */
    public final void startCountdown() {
        TextView sendCodeView = sendCodeButton;
        countdown = 60;
        sendCodeView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        sendCodeView.setText(String.valueOf(countdown));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                countdown--;
                sendCodeView.setText(String.valueOf(countdown));
                if (countdown > 0) {
                    handler.postDelayed(this, 1000);
                } else {
                    sendCodeView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    sendCodeView.setText(2131886790);
                    sendCodeView.setOnClickListener(ResetPasswordActivity.this);
                }
            }
        }, 1000);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            onBackPressed();
        } else if (id == R.id.select_country_code) {
            showCountryCodeWindow();
        } else if (id == R.id.send_code_button) {
            sendVerificationCode();
        } else if (id == R.id.clear_phone_button) {
            phoneEdit.setText("");
        } else if (id == R.id.password_toggle) {
            boolean selected = passwordToggle.isSelected();
            setPasswordVisible(!selected);
        } else if (id == R.id.register_button) {
            submitReset();
        }
        // Tracking runs after every branch, whatever id was clicked.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Same rule as the checks in submitReset: non-empty phone, a four-character code, and a
     * password of at least six characters.
     */
    public final void updateNextButton() {
        String phone = phoneEdit.getText().toString();
        String code = codeEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        nextButton.setEnabled(!TextUtils.isEmpty(phone) && code.length() == 4 &&
                !TextUtils.isEmpty(password) && password.length() >= 6);
    }

    /**
     * Bold is applied only when the text is exactly one character long and normal only when it is
     * empty. Longer text returns early and keeps the current style.
     */
    public final void applyTypeface(TextView editText) {
        String text = editText.getText().toString();
        int textStyle;
        if (TextUtils.isEmpty(text)) {
            textStyle = Typeface.NORMAL;
        } else if (text.length() < 2) {
            textStyle = Typeface.BOLD;
        } else {
            return;
        }
        editText.setTypeface(Typeface.defaultFromStyle(textStyle));
    }
}
