package com.cysarex.dating.chat.video.start.view.contract

/** A video part of Home: told when Home has news for it (the coins) and when Home closes. */
interface VideoAttachListener {
    fun onVideoAttach()

    fun onVideoDestroy()
}
