package com.cysarex.dating.chat.video.start.view.contract

/** What the home screen tells its video page: it was chosen, and home is going away. */
interface VideoAttachListener {

    fun onVideoAttach()

    fun onVideoDestroy()
}
