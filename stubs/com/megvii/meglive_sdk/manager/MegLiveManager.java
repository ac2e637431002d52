// Stand-in for the face liveness SDK (a vendor camera service, not served): no camera session is
// run; preparation reports success (1000), detection reports the setting meglive.detect ("<code>
// <message>", by default "1000 SUCCESS", e.g. "6000 USER_CANCEL" as when the user backs out), and
// the detection data handed on for the server's check (face/verify's meglive_data) is the biz token
// the detection was prepared with.
package com.megvii.meglive_sdk.manager;

import android.content.Context;

import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.listener.PreCallback;

public final class MegLiveManager {
    public static final int SUCCESS = 1000;
    private static final MegLiveManager INSTANCE = new MegLiveManager();
    private String bizToken;

    public static MegLiveManager getInstance() {
        return INSTANCE;
    }

    public void preDetect(Context context, String bizToken, String language, String host, PreCallback callback) {
        this.bizToken = bizToken;
        callback.onPreStart();
        callback.onPreFinish(bizToken, SUCCESS, "SUCCESS");
    }

    public void setManifestPack(Context context, String packageName) {
    }

    public void startDetect(DetectCallback callback) {
        String[] result = System.getProperty("meglive.detect", SUCCESS + " SUCCESS").split(" ", 2);
        int code = Integer.parseInt(result[0]);
        callback.onDetectFinish(bizToken, code, result[1], code == SUCCESS ? bizToken : null);
    }
}
