/*
 * Tests WebViewActivity and the bridge object its page sees as JavaBridgeObj. Most tests reach the
 * page through the verification screen's tip link. They then inspect the loaded URL, the served
 * page and script, and the JavaScript the activity evaluates in reply to bridge calls. One test
 * opens the human verification page from the login-unreachable dialog and logs in again with the
 * password the face result gives. The last checks that only the app's own host gets the session,
 * the bridge and in-app loading.
 */
package com.lorrelix.social.arab;

import static com.lorrelix.social.arab.FeedbackTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.lorrelix.social.arab.manager.JS2JavaBridgeObject;
import com.lorrelix.social.arab.ui.login.newer.LoginKt;
import com.lorrelix.social.arab.ui.web.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import account.AccountManager;
import app.arab.widget.ConfirmDialog;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Web pages: the backend stand-in's page in WebViewActivity, and the page's calls on the bridge JavaBridgeObj. */
public class WebViewTest extends AppTest {

    @Test
    public void verifyReasonPageOpensWithSessionAndVersion() throws Exception {
        WebViewActivity web = openVerifyReason();
        String url = shadowOf(web.webView).getLastLoadedUrl();
        // The query string is cut off so only origin and path are compared. session_key and
        // version_code are then read from the query itself.
        assertEquals(server.httpUrl() + "/female_super_verify_reason.html", url.substring(0, url.indexOf('?')));
        assertEquals(AccountManager.getInstance().getSessionKey(), Uri.parse(url).getQueryParameter("session_key"));
        assertEquals("40", Uri.parse(url).getQueryParameter("version_code"));
        assertEquals(web.getString(R.string.verify_title_why), ((TextView) web.findViewById(R.id.title)).getText().toString());
        // Fetched directly, the page must include /h5/bridge.js. The activity answers that script
        // itself through interceptLocalRequest, and the script defines window.fadfad.
        try (okhttp3.Response page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertTrue(page.body().string().contains("<script src=\"/h5/bridge.js\">"));
        }
        String script = new String(web.interceptLocalRequest(server.httpUrl() + "/h5/bridge.js").getData().readAllBytes());
        assertTrue(script.contains("window.fadfad"));
    }

    @Test
    public void birthdayPickerAnswersThePage() throws Exception {
        WebViewActivity web = openVerifyReason();
        // The picker popup's counter view confirms the choice. The reply is evaluated JavaScript
        // inside try/catch, so a page without fadfad raises no error.
        bridge(web).choiceBirthday();
        await(() -> shadowOf(app()).getLatestPopupWindow() != null);
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.counter).performClick();
        await(() -> "javascript:try{fadfad.onChoiceBirthday(\"2000-01-01\");}catch(e){}"
                .equals(shadowOf(web.webView).getLastEvaluatedJavascript()));
    }

    @Test
    public void humanVerificationPageFindsTheAccountByFace() throws Exception {
        // The uid is taken from the JSON user that newUser returns.
        int uid = JsonParser.parseString(VerifyTest.newUser(1)).getAsJsonObject().get("uid").getAsInt();
        Activity login = Robolectric.buildActivity(Activity.class).setup().get();
        LoginKt.showLoginUnreachableDialog(login, R.string.verify_by_human);
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).confirm.performClick();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        assertTrue(shadowOf(web.webView).getLastLoadedUrl().startsWith(server.httpUrl() + "/html/verify/?"));
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        // Calls the bridge as the page would, with web-1 and the new uid.
        bridge(web).faceVerify("web-1", uid);
        await(() -> String.valueOf(shadowOf(web.webView).getLastEvaluatedJavascript()).contains("onFaceVerifyResult"));
        String js = shadowOf(web.webView).getLastEvaluatedJavascript();
        // The reply calls onFaceVerifyResult with a JSON string literal as its first argument,
        // ending before ",0,". Parsing it as JSON unquotes it, and the inner JSON holds the
        // password.
        String answer = JsonParser.parseString(js.substring(js.indexOf('(') + 1, js.indexOf(",0,"))).getAsString();
        String password = JsonParser.parseString(answer).getAsJsonObject().get("password").getAsString();
        // The display id is 10000000 plus the uid, so uid 5 would log in as 10000005. The result
        // must be 0.
        String relogin = post("/api/user/account_login/", Map.of("display_uid", String.valueOf(10000000 + uid),
                "password", password, "country_code", "966"));
        assertEquals(0, JsonParser.parseString(relogin).getAsJsonObject().get("result").getAsInt());
    }

    @Test
    public void onlyTheAppsOwnPagesGetTheSessionAndTheBridge() throws Exception {
        WebViewActivity own = openVerifyReason();
        // localhost reaches the same server under another host name, so only the host check tells
        // the two URLs apart.
        String elsewhere = server.httpUrl().replace("127.0.0.1", "localhost") + "/page";
        WebViewClient client = shadowOf(own.webView).getWebViewClient();
        // false keeps an own-host link inside the WebView. A foreign link returns true and is
        // handed to another activity with the URL as its data.
        assertFalse(client.shouldOverrideUrlLoading(own.webView, request(server.httpUrl() + "/html/verify/")));
        assertTrue(client.shouldOverrideUrlLoading(own.webView, request(elsewhere)));
        assertEquals(elsewhere, shadowOf(own).getNextStartedActivity().getDataString());
        WebViewActivity other = Robolectric.buildActivity(WebViewActivity.class, new Intent(app(), WebViewActivity.class)
                .putExtra("extra_url", elsewhere).putExtra("extra_title", "Link")).setup().get();
        // A page on a foreign host gets no session_key in its URL and no JavaBridgeObj, so bridge
        // returns null.
        assertNull(Uri.parse(shadowOf(other.webView).getLastLoadedUrl()).getQueryParameter("session_key"));
        assertNull(bridge(other));
    }

    private static WebResourceRequest request(String url) {
        // A minimal main-frame GET with a gesture and no headers, enough to call
        // shouldOverrideUrlLoading directly.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    private static WebViewActivity openVerifyReason() throws Exception {
        // Starts from a sex 2 account's verification screen and follows its tip link.
        Activity screen = VerifyTest.openVerify(2);
        screen.findViewById(R.id.tip).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        return Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
    }

    private static JS2JavaBridgeObject bridge(WebViewActivity web) {
        return (JS2JavaBridgeObject) shadowOf(web.webView).getJavascriptInterface("JavaBridgeObj");
    }
}
