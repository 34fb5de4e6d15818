// Stand-in for the Agora RTC SDK's event handler (io.agora.rtc:full-sdk, not served): the callbacks the app's call
// screens override. RtcEngine (this folder) calls them.
package io.agora.rtc2;

public abstract class IRtcEngineEventHandler {

    /** This engine joined the channel under uid. */
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    /** Another user (uid) is in the channel. */
    public void onUserJoined(int uid, int elapsed) {
    }

    /** Another user (uid) left the channel; reason 0 is a plain leave. */
    public void onUserOffline(int uid, int reason) {
    }

    /** A data-stream message sent by another user (uid) in the channel. */
    public void onStreamMessage(int uid, int streamId, byte[] data) {
    }
}
