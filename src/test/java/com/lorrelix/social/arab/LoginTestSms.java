package com.lorrelix.social.arab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.lorrelix.social.arab.ui.login.PasswordLoginActivity;
import com.lorrelix.social.arab.ui.login.RegisterActivity;
import com.lorrelix.social.arab.ui.login.ResetPasswordActivity;
import com.lorrelix.social.arab.ui.login.VerifyCodeLoginActivity;
import com.lorrelix.social.arab.ui.login.newer.NewerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The screens that work with SMS codes: code login, registration and password reset. */
public class LoginTestSms extends LoginTestSupport {

    @Test
    public void smsCodeLoginWithANewNumberGoesToOnboarding() throws Exception {
        PasswordLoginActivity passwordLogin = Robolectric.buildActivity(PasswordLoginActivity.class).setup().get();
        click(passwordLogin, R.id.code_login);
        ShadowActivity.IntentForResult request = startedForResult(passwordLogin);
        VerifyCodeLoginActivity login = open(request.intent);
        long mobile = freshMobile();
        type(login, R.id.phone, String.valueOf(mobile));
        assertEquals(text(R.string.code_sent), clickForToast(login, R.id.send_code));
        assertEquals("60", ((TextView) login.findViewById(R.id.send_code)).getText().toString());

        String code = smsCode("1", mobile);
        type(login, R.id.et_code, code.equals("1234") ? "4321" : "1234");
        assertEquals(text(R.string.code_hint), clickForToast(login, R.id.login_button));
        type(login, R.id.et_code, code);
        click(login, R.id.login_button);
        Intent next = awaitNextActivity(login);
        assertEquals(NewerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("phone", next.getStringExtra("from"));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        shadowOf(passwordLogin).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(passwordLogin.isFinishing());
    }

    @Test
    public void codeLoginChecksInputCountsDownAndRefusesTooManyCodes() throws Exception {
        VerifyCodeLoginActivity login = Robolectric.buildActivity(VerifyCodeLoginActivity.class).setup().get();
        TextView send = login.findViewById(R.id.send_code);
        type(login, R.id.phone, "5x");
        assertEquals(text(R.string.invalid_phone_number), clickForToast(login, R.id.send_code));
        type(login, R.id.phone, String.valueOf(freshMobile()));
        type(login, R.id.et_code, "0123");
        assertEquals(text(R.string.code_hint), clickForToast(login, R.id.login_button));

        clickForToast(login, R.id.send_code);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("59", send.getText().toString());
        assertFalse(send.hasOnClickListeners());
        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
        assertEquals(text(R.string.send_code), send.getText().toString());
        assertTrue(send.hasOnClickListeners());

        long busy = freshMobile();
        for (int i = 0; i < 5; i++) {
            post("/api/user/get_code/", Map.of("country_code", "1", "mobile", String.valueOf(busy), "type", "2"));
        }
        type(login, R.id.phone, String.valueOf(busy));
        assertEquals(text(R.string.too_many_code_requests), clickForToast(login, R.id.send_code));
        assertTrue(send.hasOnClickListeners());
    }

    @Test
    public void registerWithANewNumberSetsThePasswordAndGoesToOnboarding() throws Exception {
        PasswordLoginActivity passwordLogin = Robolectric.buildActivity(PasswordLoginActivity.class).setup().get();
        click(passwordLogin, R.id.register);
        ShadowActivity.IntentForResult request = startedForResult(passwordLogin);
        RegisterActivity register = open(request.intent);
        long mobile = freshMobile();
        type(register, R.id.phone_edit, String.valueOf(mobile));
        assertEquals(text(R.string.sms_sent), clickForToast(register, R.id.send_code_button));
        String code = smsCode("1", mobile);
        type(register, R.id.code_edit, code.equals("1234") ? "4321" : "1234");
        type(register, R.id.password_edit, "secret1");
        assertEquals(text(R.string.code_hint), clickForToast(register, R.id.register_button));

        type(register, R.id.code_edit, code);
        click(register, R.id.register_button);
        Intent next = awaitNextActivity(register);
        assertEquals(NewerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("mobile_register", next.getStringExtra("from"));
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        String login = post("/api/user/account_login/", Map.of("display_uid", String.valueOf(mobile), "country_code", "1",
                "password", "secret1"));
        assertEquals(0, JsonParser.parseString(login).getAsJsonObject().get("result").getAsInt());

        shadowOf(passwordLogin).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(passwordLogin.isFinishing());
    }

    @Test
    public void registrationOpenedFromCodeLoginClosesItOnSuccessAndRefusesTooManyCodes() throws Exception {
        VerifyCodeLoginActivity login = Robolectric.buildActivity(VerifyCodeLoginActivity.class).setup().get();
        click(login, R.id.iv_login_begin);
        ShadowActivity.IntentForResult request = startedForResult(login);
        assertEquals(RegisterActivity.class.getName(), request.intent.getComponent().getClassName());
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertFalse(login.isFinishing());
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());

        RegisterActivity register = open(request.intent);
        long busy = freshMobile();
        for (int i = 0; i < 5; i++) {
            post("/api/user/get_code/", Map.of("country_code", "1", "mobile", String.valueOf(busy), "type", "1"));
        }
        type(register, R.id.phone_edit, String.valueOf(busy));
        assertEquals(text(R.string.sms_register_limit), clickForToast(register, R.id.send_code_button));
    }

    @Test
    public void resetPasswordThenLogInWithTheNewOne() throws Exception {
        long mobile = freshMobile();
        newAccount("1", mobile, "secret1");
        PasswordLoginActivity login = Robolectric.buildActivity(PasswordLoginActivity.class).setup().get();
        click(login, R.id.forget_password);
        ResetPasswordActivity reset = open(shadowOf(login).getNextStartedActivity());
        type(reset, R.id.phone_edit, String.valueOf(mobile));
        assertEquals(text(R.string.sms_sent), clickForToast(reset, R.id.send_code_button));
        String code = smsCode("1", mobile);
        type(reset, R.id.code_edit, code.equals("1234") ? "4321" : "1234");
        type(reset, R.id.password_edit, "newpass1");
        assertEquals(text(R.string.code_hint), clickForToast(reset, R.id.register_button));
        type(reset, R.id.code_edit, code);
        assertEquals(text(R.string.reset_success), clickForToast(reset, R.id.register_button));
        assertTrue(reset.isFinishing());
        assertNull(shadowOf(reset).getNextStartedActivity());

        type(login, R.id.phone, String.valueOf(mobile));
        type(login, R.id.password, "secret1");
        assertEquals(text(R.string.password_wrong), clickForToast(login, R.id.login));
        type(login, R.id.password, "newpass1");
        click(login, R.id.login);
        assertEquals(NewerActivity.class.getName(), awaitNextActivity(login).getComponent().getClassName());
    }

    @Test
    public void resetChecksTheCodeThenThePasswordThenThePhone() {
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        type(reset, R.id.phone_edit, "5x");
        type(reset, R.id.code_edit, "12");
        type(reset, R.id.password_edit, "12345");
        assertEquals(text(R.string.code_hint), clickForToast(reset, R.id.register_button));
        type(reset, R.id.code_edit, "1234");
        assertEquals(text(R.string.short_password), clickForToast(reset, R.id.register_button));
        type(reset, R.id.password_edit, "123456");
        assertEquals(text(R.string.invalid_phone), clickForToast(reset, R.id.register_button));
    }
}
