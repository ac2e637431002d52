// Chat SDK stand-in: a message body, written to and read from the wire as JSON.
package com.hyphenate.chat;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class EMMessageBody {
    abstract JSONObject toJson() throws JSONException;

    /** The local file this body uploads before sending, or null. */
    Uri localFile() {
        return null;
    }

    void setRemoteUrl(String url) {
    }

    static EMMessageBody fromJson(EMMessage.Type type, JSONObject json) {
        Uri local = json.isNull("local") ? null : Uri.parse(json.optString("local"));
        switch (type) {
            case TXT:
                return new EMTextMessageBody(json.optString("msg"));
            case CMD:
                return new EMCmdMessageBody(json.optString("action"));
            case IMAGE:
                EMImageMessageBody image = new EMImageMessageBody(local);
                image.remoteUrl = json.optString("url", null);
                return image;
            default:
                EMVoiceMessageBody voice = new EMVoiceMessageBody(local, json.optInt("length"));
                voice.remoteUrl = json.optString("url", null);
                return voice;
        }
    }
}
