// Chat SDK stand-in: an image body; the sender's local file is uploaded and the receiver reads its URL.
package com.hyphenate.chat;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class EMImageMessageBody extends EMMessageBody {
    private final Uri localUri;
    String remoteUrl;

    public EMImageMessageBody(Uri localUri) {
        this.localUri = localUri;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public String getRemoteUrl() {
        return remoteUrl;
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
        return new JSONObject().put("url", remoteUrl).put("local", localUri == null ? null : localUri.toString());
    }
}
