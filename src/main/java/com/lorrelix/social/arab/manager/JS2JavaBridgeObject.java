/*
 * Exposes @JavascriptInterface methods to the page shown in a WebViewActivity. WebView runs these
 * calls on its own background thread, so most methods post their work to a main-looper Handler
 * before touching views, the clipboard or other activities. Results go back to the page as a
 * "javascript:" URL that calls a method on the page's fadfad object and is passed to
 * evaluateScript. Face verification is a chain: faceVerify, a camera permission check,
 * startVerify's preDetect, startDetect, then serviceVerify. Each asynchronous step re-posts to the
 * main thread, stops if the activity is no longer alive, and ends by calling onFaceVerifyResult on
 * the page.
 */
package com.lorrelix.social.arab.manager;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.megvii.meglive_sdk.listener.PreCallback;
import com.megvii.meglive_sdk.manager.MegLiveManager;
import com.lorrelix.social.arab.R;
import com.lorrelix.social.arab.api.ApiTool;
import com.lorrelix.social.arab.api.FindAccount;
import com.lorrelix.social.arab.base.WeakConsumer;
import com.lorrelix.social.arab.ui.personal.PersonalActivity;
import com.lorrelix.social.arab.ui.web.WebViewActivity;
import com.lorrelix.social.arab.utils.AppUtils;
import com.lorrelix.social.arab.utils.AppUtils2;

import kotlin.Unit;

import java.util.Calendar;
import java.util.Iterator;

import app.arab.widget.LoadingDialogHelper;
import app.arab.widget.PermissionHelper;
import app.arab.widget.DatePickerPopup;
import app.arab.widget.CountryPickerPopup;

import account.BackgroundExecutor;
import account.EventReporter;

import org.json.JSONObject;

public class JS2JavaBridgeObject {

    private final static String TAG = "JsObj";
    private final WebViewActivity mWebActivity;
    /**
     * Bound to the main looper; all UI work and script evaluation in this class go through it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public JS2JavaBridgeObject(WebViewActivity webViewActivity) {
        mWebActivity = webViewActivity;
    }

    @JavascriptInterface
    public void choiceCountry() {
        handler.post(() -> new CountryPickerPopup(mWebActivity, (country) -> {
            // The page receives two JSON arguments, the country's getArab() value and its code.
            callbackToJs("onChoiceCountry", country.getArab(), country.getCode());
        }).showAsDropDown(mWebActivity.getSwipeRefreshLayout(), 0, 0, 0));
    }

    @JavascriptInterface
    public void choiceBirthday() {
        handler.post(() -> {
            final DatePickerPopup datePickerPopup = new DatePickerPopup(mWebActivity);
            // The date is read only when the popup closes; if getSelectedDate returns null,
            // nothing is sent to the page.
            datePickerPopup.setOnDismissListener(() -> {
                Calendar calendar = datePickerPopup.getSelectedDate();
                if (calendar != null) {
                    callbackToJs("onChoiceBirthday", AppUtils2.formatDate(calendar));
                }
            });
            datePickerPopup.showAtLocation(mWebActivity.getSwipeRefreshLayout(), Gravity.BOTTOM, 0, 0);
        });
    }

    @JavascriptInterface
    public void launchUserPage(int uid) {
        handler.post(() -> PersonalActivity.start(mWebActivity, uid));
    }


    @JavascriptInterface
    public void copyToClipboard(String label, String content) {
        handler.post(() -> {
            ClipboardManager myClipboard = (ClipboardManager) mWebActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData myClip = ClipData.newPlainText(label, content);
            myClipboard.setPrimaryClip(myClip);
        });

    }

    @JavascriptInterface
    public void faceVerify(final String bizNo, final int id) {
        // If the camera is denied, the page gets result code -998 first, and then a dialog
        // pointing the user to settings is shown.
        handler.post(() -> requestCameraPermissions(permission -> {
            if (permission) {
                startVerify(bizNo, id);
            } else {
                callbackVerify(null, -998, "request permission fail");
                AppUtils2.showSettingsDialog(mWebActivity, mWebActivity.getString(R.string.permission_camera_disabled_tip));
            }
        }));
    }

    private void startVerify(final String bizNo, final int id) {
        // The loading dialog shown here stays up until one of the failure or result branches below
        // dismisses it.
        LoadingDialogHelper.show(mWebActivity);
        MegLiveManager.getInstance().preDetect(mWebActivity, bizNo, null, "https://api-sgp.megvii.com", new PreCallback() {
            @Override
            public void onPreStart() {
            }

            @Override
            public void onPreFinish(String token, int resultCode, String resultMessage) {
                // The SDK result is re-posted to the main handler so the dialog and the WebView
                // are touched only on the main thread.
                handler.post(() -> handlePreResult(resultCode, resultMessage, token, id));

            }

            private void handlePreResult(int resultCode, String resultMessage, String token, int id) {
                // If the activity has gone, nothing more happens, including no dismissal and no
                // callback.
                if (!mWebActivity.isAlive()) {
                    return;
                }
                // The code treats 1000 as success; any other code and its message are passed to
                // the page unchanged.
                if (resultCode != 1000) {
                    LoadingDialogHelper.dismiss(mWebActivity);
                    callbackVerify(null, resultCode, resultMessage);
                } else {
                    startDetect(token, id);
                }
            }

        });
    }

    private void startDetect(final String token, final int id) {
        // The manifest package is set on the manager before detection starts.
        MegLiveManager.getInstance().setManifestPack(mWebActivity, "com.lorrelix.social.arab");
        MegLiveManager.getInstance().startDetect((requestId, resultCode, resultMessage, image) -> {
            handler.post(() -> {
                if (!mWebActivity.isAlive()) {
                    return;
                }
                // Success needs both code 1000 and a non-null image; that image string is sent to
                // the server together with the preDetect token.
                if (resultCode != 1000 || image == null) {
                    LoadingDialogHelper.dismiss(mWebActivity);
                    callbackVerify(null, resultCode, resultMessage);
                } else {
                    serviceVerify(token, id, image);
                }
            });
        });
    }

    @JavascriptInterface
    public void enableRefresh(boolean enable) {
        handler.post(() -> {
            SwipeRefreshLayout refreshLayout = mWebActivity.getSwipeRefreshLayout();
            // Guards against the activity having no refresh layout.
            if (refreshLayout != null) {
                refreshLayout.setEnabled(enable);
            }
        });
    }

    @JavascriptInterface
    public String readMacAddress() {
        try {
            return AppUtils2.getMacAddress(mWebActivity);
        } catch (Exception ignored) {
            return "";
        }
    }

    @JavascriptInterface
    public void launchActivity(String activityName, String data) {
        handler.post(() -> {
            Intent intent = new Intent();
            // Builds an explicit intent for the named activity inside the package
            // "com.lorrelix.social.arab".
            ComponentName comp = new ComponentName("com.lorrelix.social.arab", activityName);
            intent.setComponent(comp);
            try {
                // Each top-level key becomes an extra chosen by its value's type; for example
                // {"uid":5,"from":"web"} gives int extra uid=5 and String extra from="web". Nested
                // objects, arrays and JSON null are skipped. On a null or malformed string, extras
                // added before the error are kept and the activity still launches.
                JSONObject jsonObject = new JSONObject(data);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = jsonObject.get(key);
                    if (value instanceof Boolean) {
                        intent.putExtra(key, ((Boolean) value).booleanValue());
                    } else if (value instanceof Integer) {
                        intent.putExtra(key, ((Integer) value).intValue());
                    } else if (value instanceof Long) {
                        intent.putExtra(key, ((Long) value).longValue());
                    } else if (value instanceof Float) {
                        intent.putExtra(key, ((Float) value).floatValue());
                    } else if (value instanceof Double) {
                        intent.putExtra(key, (Double) value);
                    } else if (value instanceof String) {
                        intent.putExtra(key, (String) value);
                    }
                }
            } catch (Exception ignored) {
            }

            // Launch failures, such as an unknown activity name, are only logged.
            try {
                mWebActivity.startActivity(intent);
            } catch (Exception e) {
                Log.d(TAG, "launcher activity failed", e);
            }
        });
    }

    @JavascriptInterface
    public void launchActivityByDeepLink(String url, boolean needFinishSelf) {
        handler.post(() -> {
            // An empty url skips opening a link, but needFinishSelf still closes the current
            // activity.
            if (!TextUtils.isEmpty(url)) {
                AppUtils2.openSchemeUrl(mWebActivity, url);
            }
            if (needFinishSelf) {
                mWebActivity.finish();
            }
        });
    }

    @JavascriptInterface
    public void saveScreenShort(String title, String desc) {
        handler.post(() -> {
            // Captures the whole window through the decor view's drawing cache.
            final View decorView = mWebActivity.getWindow().getDecorView();
            decorView.setDrawingCacheEnabled(true);
            decorView.buildDrawingCache();
            Bitmap bitmap = decorView.getDrawingCache();
            if (bitmap != null) {
                // The cache is copied into a separate mutable bitmap, which the background task
                // owns and recycles once it has been saved.
                final Bitmap free = bitmap.copy(bitmap.getConfig(), true);
                free.setHasAlpha(false);
                free.prepareToDraw();
                // Saving to the gallery runs on a background executor so the main thread is not
                // blocked by image encoding or storage.
                BackgroundExecutor.getInstance().execute("save_image_to_album", () -> {
                    AppUtils2.saveImageToGallery(mWebActivity.getContentResolver(), free, title, desc);
                    free.recycle();
                });

            }
        });
    }

    private void serviceVerify(String token, int id, String image) {
        // The returned FindAccount is serialized with Gson and sent as the data argument together
        // with the server's code and message.
        ApiTool.INSTANCE.findAccount(id, token, image, mWebActivity.add((code, msg, data) -> {
            if (mWebActivity.isAlive()) {
                LoadingDialogHelper.dismiss(mWebActivity);
                callbackVerify(AppUtils.getGson().toJson(data, FindAccount.class), code, msg);
            }
        }));
    }

    @JavascriptInterface
    public void report2Sensors(String type, String data) {
        if (!TextUtils.isEmpty(type)) {
            JSONObject json = null;
            try {
                json = new JSONObject(data);
            } catch (Exception ignored) {
            }
            EventReporter.getInstance().track(type, json);
        }
    }

    private void requestCameraPermissions(WeakConsumer<Boolean> consumer) {
        String[] permissions = new String[]{Manifest.permission.CAMERA};
        // If the camera is already granted, the consumer runs at once; otherwise it runs after the
        // request completes, with the permission checked again.
        if (PermissionHelper.hasPermissions(mWebActivity, permissions)) {
            consumer.accept(true);
        } else {
            PermissionHelper.requestPermissions(mWebActivity, permissions, () -> {
                consumer.accept(PermissionHelper.hasPermissions(mWebActivity, permissions));
                // The callback is a Kotlin function type, so it must return Unit.
                return Unit.INSTANCE;
            });
        }

    }

    /**
     * Builds the call from the method name and each argument as JSON. For example,
     * ("onFaceVerifyResult", null, 1000, "ok") gives
     * javascript:try{fadfad.onFaceVerifyResult(null,1000,"ok");}catch(e){}. Gson escapes string
     * arguments so they stay inside their quotes, and the try/catch drops page errors such as a
     * missing function.
     */
    private void callbackToJs(String method, Object... param) {
        handler.post(() -> {
            StringBuilder result = new StringBuilder("javascript:try{fadfad.");
            result.append(method).append("(");
            Object param1;
            for (int i = 0; i < param.length; i++) {
                param1 = param[i];
                // A null argument is written as literal null, because getClass cannot be called on
                // it.
                result.append(param1 == null ? "null" : AppUtils.getGson().toJson(param1, param1.getClass()));
                if (i < param.length - 1) {
                    result.append(",");
                }
            }
            result.append(");}catch(e){}");
            invokeJsFunc(result.toString());
        });
    }

    private void callbackVerify(String data, int retCode, String retMsg) {
        // Arguments are sent in the order data JSON, result code, message; data is null on every
        // failure path.
        callbackToJs("onFaceVerifyResult", data, retCode, retMsg);
    }

    private void invokeJsFunc(String js) {
        // Posts the evaluation to the main handler again, so the script runs one message after the
        // string is built.
        if (mWebActivity != null) {
            handler.post(() -> mWebActivity.evaluateScript(js));
        }
    }
}
