/*
 * Starts a search as soon as its view exists and shows the seconds elapsed, counted on a 60-second
 * CountDownTimer. When the timer runs out, it stops the presenter's search and asks the activity
 * for the retry screen. The activity and listener come from the attached context and are dropped
 * on detach, and the timer is cancelled with the view. OfferPurchaseAction reaches the activity
 * and listener through the public fields.
 */
package com.cysarex.dating.chat.video.random.view.fragment

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.video.random.view.VideoRandomActivity
import com.cysarex.dating.chat.video.random.view.contract.VideoRandomListener
import com.cysarex.dating.chat.video.random.view.dialog.StoreCoinLauncher

/**
 * The search for a partner: starts it, shows how long it has run, and gives up (retry screen)
 * after [SEARCH_SECONDS].
 */
class VideoRandomSearchFragment : Fragment(R.layout.fragment_video_random_search) {

    var timer: CountDownTimer? = null
    var videoRandomActivity: VideoRandomActivity? = null
    var listener: VideoRandomListener? = null
    var launcher: StoreCoinLauncher? = null
    private var progress: View? = null
    private var hint: View? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // With a host of another type, as? leaves these null; the timer's end and the offer
        // actions then do nothing.
        videoRandomActivity = context as? VideoRandomActivity
        listener = context as? VideoRandomListener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        progress = view.findViewById(R.id.video_random_search_progress)
        hint = view.findViewById(R.id.video_random_search_txt_hint)
        val status = view.findViewById<TextView>(R.id.video_random_search_txt_status)
        status.text = getString(R.string.video_random_searching, 0)
        timer = object : CountDownTimer(SEARCH_SECONDS * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Shows seconds elapsed, not remaining: with 45000 ms left, the text gets (60000 -
                // 45000) / 1000 = 15.
                status.text = getString(R.string.video_random_searching, (SEARCH_SECONDS * 1000L - millisUntilFinished) / 1000)
            }

            override fun onFinish() {
                videoRandomActivity?.run {
                    presenter.stopVideoRandom()
                    showRetryFragment()
                }
            }
        }.start()
        // The search starts after the timer, so the count covers the whole search.
        listener?.startSearch()
    }

    /** The first answers found nobody: the spinner gives way to "still searching". */
    fun stop() {
        progress?.visibility = View.GONE
        hint?.visibility = View.VISIBLE
    }

    override fun onDestroyView() {
        // Cancelling here keeps onFinish from stopping the search after the view is gone.
        timer?.cancel()
        super.onDestroyView()
    }

    override fun onDetach() {
        videoRandomActivity = null
        listener = null
        super.onDetach()
    }

    companion object {
        const val SEARCH_SECONDS = 60
    }
}
