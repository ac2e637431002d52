// Chat SDK stand-in: a voice body with its length in seconds; uploaded like an image.
package com.hyphenate.chat;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class EMVoiceMessageBody extends EMMessageBody {
    private final Uri localUri;
    private final int length;
    String remoteUrl;

    public EMVoiceMessageBody(Uri localUri, int length) {
        this.localUri = localUri;
        this.length = length;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public int getLength() {
        return length;
    }

    @Override
    Uri localFile() {
        return localUri;
    }

    @Override
    void setRemoteUrl(String url) {
        remoteUrl = url;
    }

    @Override
    JSONObject toJson() throws JSONException {
        return new JSONObject().put("url", remoteUrl).put("length", length)
                .put("local", localUri == null ? null : localUri.toString());
    }
}
