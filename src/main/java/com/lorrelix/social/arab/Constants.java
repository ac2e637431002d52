package com.lorrelix.social.arab;

/** Special uids: the official customer-service account, whose chat is kept whole, and ids that are no user. */
public final class Constants {
    public static final int SERVICE_UID = 6387228;

    private Constants() {
    }

    public static boolean isAllowedCode(int uid) {
        return uid == SERVICE_UID;
    }

    public static boolean isMagicCode(int uid) {
        return uid <= 0;
    }
}
