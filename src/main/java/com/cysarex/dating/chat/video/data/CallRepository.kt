package com.cysarex.dating.chat.video.data

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.cysarex.dating.chat.R
import io.agora.rtc2.IRtcEngineEventHandler
import io.agora.rtc2.RtcEngine

/**
 * A call's media session: joins the media engine's channel with the call's token, carries the
 * in-call chat over a data stream and leaves. The engine's events reach [Listener] on the main
 * thread, and only while this session is in the channel.
 */
class CallRepository(private val context: Context) {

    interface Listener {
        fun onJoined() {}
        fun onRemoteJoined() {}
        fun onRemoteLeft() {}
        fun onMessage(text: String) {}
    }

    private val main = Handler(Looper.getMainLooper())
    private var engine: RtcEngine? = null
    private var streamId = 0

    /** Returns false when already in a call, with no channel, or when the engine refuses to join. */
    fun join(channel: String?, token: String?, listener: Listener): Boolean {
        if (engine != null || channel == null) return false
        var joined: RtcEngine? = null
        val events = object : IRtcEngineEventHandler() {
            override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) = post { listener.onJoined() }
            override fun onUserJoined(uid: Int, elapsed: Int) = post { listener.onRemoteJoined() }
            override fun onUserOffline(uid: Int, reason: Int) = post { listener.onRemoteLeft() }
            override fun onStreamMessage(uid: Int, streamId: Int, data: ByteArray?) = post {
                data?.let { listener.onMessage(String(it, Charsets.UTF_8)) }
            }

            private fun post(event: () -> Unit) {
                main.post { if (joined != null && engine === joined) event() }
            }
        }
        val created = RtcEngine.create(context, context.getString(R.string.agora_app_id), events)
        engine = created
        joined = created
        if (created.joinChannel(token, channel, null, 0) != 0) {
            engine = null
            RtcEngine.destroy()
            return false
        }
        streamId = created.createDataStream(true, true)
        return true
    }

    /** Sends a chat line to the other user; false when not in a call. */
    fun send(text: String): Boolean = engine?.sendStreamMessage(streamId, text.toByteArray(Charsets.UTF_8)) == 0

    fun leave() {
        if (engine == null) return
        engine?.leaveChannel()
        engine = null
        RtcEngine.destroy()
    }
}
