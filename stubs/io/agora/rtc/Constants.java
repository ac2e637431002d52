// Stand-in for the Agora voice SDK's constants (io.agora.rtc): the one channel profile the app sets.
package io.agora.rtc;

public final class Constants {
    public static final int CHANNEL_PROFILE_COMMUNICATION = 0;

    private Constants() {
    }
}
