// Chat SDK stand-in (com.hyphenate.chat, not served): the result of a login or a send.
package com.hyphenate.chat;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    default void onProgress(int progress, String status) {
    }
}
