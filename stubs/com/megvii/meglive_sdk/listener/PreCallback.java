// Stand-in for the face liveness SDK (a vendor camera service, not served): preparation callback.
package com.megvii.meglive_sdk.listener;

public interface PreCallback {
    void onPreStart();

    void onPreFinish(String token, int errorCode, String errorMessage);
}
