// Stand-in for the face liveness SDK (a vendor camera service, not served): detection callback.
package com.megvii.meglive_sdk.listener;

public interface DetectCallback {
    void onDetectFinish(String token, int errorCode, String errorMessage, String data);
}
