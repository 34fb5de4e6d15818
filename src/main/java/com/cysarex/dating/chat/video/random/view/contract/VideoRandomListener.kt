package com.cysarex.dating.chat.video.random.view.contract

/** What the random video's fragments ask of their screen. */
interface VideoRandomListener {

    fun showVideoCallFragment()

    fun showResultFragment()

    fun showStartFragment()

    fun resetToSearchFragment()

    fun startSearch()

    fun resetSearch()

    /** Asks the server for a partner again in a moment. */
    fun scheduleFetch()
}
