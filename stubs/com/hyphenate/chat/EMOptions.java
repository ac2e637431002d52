// Chat SDK stand-in: client options. The app key is sent at login; the chat server is the backend
// stand-in at the setting backend.url (default http://127.0.0.1:8765).
package com.hyphenate.chat;

public class EMOptions {
    String appKey = "";
    boolean requireAck;
    boolean requireDeliveryAck;
    String server = System.getProperty("backend.url", "http://127.0.0.1:8765");

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setRequireAck(boolean requireAck) {
        this.requireAck = requireAck;
    }

    public void setRequireDeliveryAck(boolean requireDeliveryAck) {
        this.requireDeliveryAck = requireDeliveryAck;
    }

    public void setAutoDownloadThumbnail(boolean auto) {
    }

    public void allowChatroomOwnerLeave(boolean allow) {
    }

    public void setAutoLogin(boolean autoLogin) {
    }

    public void setUsingHttpsOnly(boolean httpsOnly) {
    }

    public void setUseFCM(boolean useFcm) {
    }

    public void setSortMessageByServerTime(boolean byServerTime) {
    }
}
