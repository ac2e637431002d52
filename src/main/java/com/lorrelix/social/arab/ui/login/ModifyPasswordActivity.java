/*
 * Lets the user change their password. initView binds the two inputs and the back, next,
 * forgot-password and visibility-toggle views to one onClick. Submitting checks the new password
 * locally, shows a loading dialog and calls ApiTool.modifyPassword, whose result arrives in
 * onModifyResult. The toggle's selected state is the only record of visibility;
 * updatePasswordVisibility reads it to choose how the new password is shown.
 */
package com.lorrelix.social.arab.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorrelix.social.arab.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.lorrelix.social.arab.api.ApiTool;
import com.lorrelix.social.arab.base.BaseActivity;
import com.lorrelix.social.arab.base.BaseApp;
import com.lorrelix.social.arab.base.WeakConsumer;
import com.lorrelix.social.arab.utils.AppUtils;
import com.lorrelix.social.arab.utils.StatusBarUtils;

import app.arab.widget.LoadingDialogHelper;

public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {

    public EditText oldPasswordInput;
    public EditText newPasswordInput;
    public ImageView passwordVisibilityToggle;

    /**
     * Acted on only when isAlive() is true; the loader is hidden for every code, and only
     * success closes the screen.
     */
    private void onModifyResult(Integer code) {
        if (isAlive()) {
            LoadingDialogHelper.dismiss(this);
            if (code == 0) {
                AppUtils.showLongToast(BaseApp.instance, 2131886547);
                finish();
            } else {
                // Code 523 gets its own message; any other failure shows a generic toast, and the
                // screen stays open so the user can retry.
                if (code == 523) {
                    AppUtils.showLongToast(BaseApp.instance, 2131886612);
                } else {
                    AppUtils.showLongToast(BaseApp.instance, 2131886546);
                }
            }
        }
    }

    /**
     * Only the new-password field changes. Unselected masks the text; selected shows it in plain
     * text.
     */
    public final void updatePasswordVisibility() {
        if (!passwordVisibilityToggle.isSelected()) {
            newPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            newPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
    }

    /**
     * The old password is not checked here, so an empty old password is sent as it is.
     */
    public final void submitNewPassword() {
        String oldPassword = oldPasswordInput.getText().toString();
        String newPassword = newPasswordInput.getText().toString();
        // The checks run in this order: empty, then length, then equality with the old password.
        // The first check that fails shows its toast and sends no request.
        if (TextUtils.isEmpty(newPassword)) {
            AppUtils.showLongToast(BaseApp.instance, 2131886595);
            return;
        }
        // The allowed length is 6 to 24 characters inclusive: 5 or 25 characters are rejected,
        // while 6 and 24 pass.
        if (newPassword.length() < 6 || newPassword.length() > 24) {
            AppUtils.showLongToast(BaseApp.instance, 2131886597);
            return;
        }
        if (TextUtils.equals(oldPassword, newPassword)) {
            AppUtils.showLongToast(BaseApp.instance, 2131886596);
        } else {
            LoadingDialogHelper.show(this);
            // The loading dialog shown here is dismissed in onModifyResult whatever the code.
            ApiTool.INSTANCE.modifyPassword(oldPassword, newPassword, add((WeakConsumer<Integer>) this::onModifyResult));
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == 2131362003) {
            submitNewPassword();
        } else if (id == 2131362163) {
            // Finishing after opening reset means back does not return to this screen.
            startActivity(new Intent(this, ResetPasswordActivity.class));
            finish();
        } else if (id == 2131362414) {
            // The selected state is flipped first, then re-read by updatePasswordVisibility.
            passwordVisibilityToggle.setSelected(!passwordVisibilityToggle.isSelected());
            updatePasswordVisibility();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setContentView(2131558441);
        StatusBarUtils.setContentFitsSystemWindows(this, true);
        StatusBarUtils.setStatusBarDarkMode(this, true);

        oldPasswordInput = findViewById(2131362427);
        newPasswordInput = findViewById(2131362413);

        TextView btnNext = findViewById(2131362003);
        TextView btnForgetPassword = findViewById(2131362163);

        findViewById(R.id.back).setOnClickListener(this);
        passwordVisibilityToggle = findViewById(2131362414);

        btnNext.setOnClickListener(this);
        btnForgetPassword.setOnClickListener(this);
        passwordVisibilityToggle.setOnClickListener(this);

        // Applies the toggle's starting state, so the new password starts masked unless the toggle
        // is already selected.
        updatePasswordVisibility();
    }
}
