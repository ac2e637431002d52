// Stand-in for the Agora voice engine (io.agora.rtc): no audio device or media server. Joining a
// channel reports success; peers joining or leaving a channel are reported when userJoined or
// userOffline is called (by the backend stand-in's call signalling or a test), and engines of one
// process that share a channel see each other come and go.
package io.agora.rtc;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class RtcEngine {
    private static final List<RtcEngine> joined = new ArrayList<>();

    private final IRtcEngineEventHandler handler;
    private String channel;
    private int uid;
    private long joinTime;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("no app id");
        }
        return new RtcEngine(handler);
    }

    /** Reports that uid joined channel, to every engine in it. */
    public static void userJoined(String channel, int uid) {
        for (RtcEngine engine : inChannel(channel)) {
            engine.handler.onUserJoined(uid, 0);
        }
    }

    /** Reports that uid left channel (reason 0: quit), to every engine in it. */
    public static void userOffline(String channel, int uid) {
        for (RtcEngine engine : inChannel(channel)) {
            engine.handler.onUserOffline(uid, 0);
        }
    }

    private static synchronized List<RtcEngine> inChannel(String channel) {
        List<RtcEngine> engines = new ArrayList<>();
        for (RtcEngine engine : joined) {
            if (engine.channel.equals(channel)) engines.add(engine);
        }
        return engines;
    }

    public int setChannelProfile(int profile) {
        return profile == Constants.CHANNEL_PROFILE_COMMUNICATION ? 0 : -2;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        return 0;
    }

    public int adjustPlaybackSignalVolume(int volume) {
        return volume < 0 || volume > 400 ? -2 : 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (token == null || channelName == null || channelName.isEmpty()) return -2;
        if (channel != null) return -17;
        List<RtcEngine> peers = inChannel(channelName);
        synchronized (RtcEngine.class) {
            channel = channelName;
            uid = optionalUid;
            joinTime = System.currentTimeMillis();
            joined.add(this);
        }
        handler.onJoinChannelSuccess(channelName, optionalUid, 0);
        for (RtcEngine peer : peers) {
            peer.handler.onUserJoined(optionalUid, 0);
            handler.onUserJoined(peer.uid, 0);
        }
        return 0;
    }

    public int leaveChannel() {
        if (channel == null) return 0;
        String left = channel;
        synchronized (RtcEngine.class) {
            joined.remove(this);
            channel = null;
        }
        IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((System.currentTimeMillis() - joinTime) / 1000);
        handler.onLeaveChannel(stats);
        userOffline(left, uid);
        return 0;
    }
}
