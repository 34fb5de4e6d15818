package com.cysarex.dating.chat.video.call.view.adapter

/** The chat rows of a call: the same adapter as the random video's. */
typealias VideoCallAdapter = com.cysarex.dating.chat.video.random.view.adapter.VideoRandomAdapter
