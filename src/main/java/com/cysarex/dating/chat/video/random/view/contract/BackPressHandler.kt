package com.cysarex.dating.chat.video.random.view.contract

/** What the random call does when the user goes back (it leaves the call). */
interface BackPressHandler {

    fun onBackPressed()
}
