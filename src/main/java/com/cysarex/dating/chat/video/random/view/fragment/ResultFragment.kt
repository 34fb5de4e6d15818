package com.cysarex.dating.chat.video.random.view.fragment

/** After the call: who it was with, and on to the next partner. */
class ResultFragment : StartFragment(false)
