package account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lorrelix.social.arab.ui.main.MainActivity;
import com.lorrelix.social.arab.utils.AppUtils2;

import org.json.JSONObject;

public class LaunchIntentHelper {

    public static void handleLaunchLink(MainActivity activity, Intent intent) {
        String link = intent.getStringExtra("launch_open_link");
        if (!TextUtils.isEmpty(link)) {
            AppUtils2.openSchemeUrl(activity, link);
            AppUtils2.parseUriParams(link).getInt("launch_type", 0);
            intent.putExtra("launch_open_link", "");
        }
    }

    public static void handlePushLaunch(Intent current, Intent source) {
        try {
            String uid = source.getStringExtra("target_uid");
            String url = source.getStringExtra("open_link");
            if (AccountManager.getInstance().getUid() == Integer.parseInt(uid)) {
                current.putExtra("launch_open_link", url);
                Bundle params = AppUtils2.parseUriParams(url);
                JSONObject object = new JSONObject();
                object.put("target_uid", uid);
                object.put("open_link", url);
                object.put("mid", params.getInt("mid", 0));
                AnalyticsTracker2.getInstance().track("push_app_start", object);
            }
        } catch (Exception e) {
        }
    }

    public static void forwardLaunchLink(Intent current, Intent source) {
        String link = source.getStringExtra("launch_open_link");
        if (TextUtils.isEmpty(link)) {
            handlePushLaunch(current, source);
        } else {
            current.putExtra("launch_open_link", link);
        }
    }

    public static void putChatLaunchLink(Intent current, int uid) {
        current.putExtra("launch_open_link", "sawa://open?activity=com.lorrelix.social.arab.ui.chat.ChatActivity&params=[{\"type\":\"int\",\"key\":\"launch_type\",\"val\":\"200\"},{\"type\":\"int\",\"key\":\"extra_user_uid\",\"val\":\"" + uid + "\"}]");
    }

    public static void putCallLaunchLink(Intent current) {
        current.putExtra("launch_open_link", "sawa://open?activity=com.lorrelix.social.arab.ui.chat.call.CallingActivity&params=[{\"type\":\"int\",\"key\":\"launch_type\",\"val\":\"100\"}]");
    }
}
