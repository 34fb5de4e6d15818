// Stand-in for the Agora RTC SDK's engine (io.agora.rtc:full-sdk, not served; the real-time media service is not
// rebuilt here). No audio or video flows: engines of this process that join the same channel name meet each other,
// each learning of the others' joins and leaves, and data-stream messages go to the others in the channel. The
// members are the ones the app's call screens use.
package io.agora.rtc2;

import android.content.Context;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RtcEngine {

    private static final Map<String, List<RtcEngine>> CHANNELS = new HashMap<>();
    private static int lastUid;

    private final IRtcEngineEventHandler handler;
    private String channel;
    private int uid;
    private int streams;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    /** A new engine whose events go to handler (the app id is not checked here). */
    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (handler == null) throw new IllegalArgumentException("handler is null");
        return new RtcEngine(handler);
    }

    /** Releases the engine's native resources; this stand-in holds none, and its engines end with their last reference. */
    public static synchronized void destroy() {
    }

    /** Joins channelName as uid (0: one is assigned). Returns 0, or -1 with no channel name or when already in one. */
    public int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        if (channelName == null || channelName.isEmpty() || channel != null) return -1;
        List<RtcEngine> others;
        synchronized (CHANNELS) {
            this.uid = uid != 0 ? uid : ++lastUid;
            this.channel = channelName;
            List<RtcEngine> members = CHANNELS.computeIfAbsent(channelName, k -> new ArrayList<>());
            others = new ArrayList<>(members);
            members.add(this);
        }
        handler.onJoinChannelSuccess(channelName, this.uid, 0);
        for (RtcEngine other : others) {
            other.handler.onUserJoined(this.uid, 0);
            handler.onUserJoined(other.uid, 0);
        }
        return 0;
    }

    /** Leaves the channel; the others are told this user went offline. Returns 0, or -1 when in no channel. */
    public int leaveChannel() {
        List<RtcEngine> others;
        synchronized (CHANNELS) {
            if (channel == null) return -1;
            List<RtcEngine> members = CHANNELS.get(channel);
            members.remove(this);
            if (members.isEmpty()) CHANNELS.remove(channel);
            others = new ArrayList<>(members);
            channel = null;
        }
        for (RtcEngine other : others) other.handler.onUserOffline(uid, 0);
        return 0;
    }

    /** A stream id for sendStreamMessage (messages here are always delivered in order). */
    public int createDataStream(boolean reliable, boolean ordered) {
        return ++streams;
    }

    /** Sends message to the others in the channel. Returns 0, or -1 when in no channel or the stream is unknown. */
    public int sendStreamMessage(int streamId, byte[] message) {
        List<RtcEngine> others;
        synchronized (CHANNELS) {
            if (channel == null || streamId < 1 || streamId > streams) return -1;
            others = new ArrayList<>(CHANNELS.get(channel));
        }
        for (RtcEngine other : others) {
            if (other != this) other.handler.onStreamMessage(uid, streamId, message);
        }
        return 0;
    }
}
