/*
 * The retry button asks the hosting activity, cast to VideoRandomListener, to return to the search
 * fragment; the cast throws if the host is of another type.
 */
package com.cysarex.dating.chat.video.random.view.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.video.random.view.contract.VideoRandomListener

/** The search failed or found nobody in time: try again. */
class RetryFragment : Fragment(R.layout.fragment_video_random_retry) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.video_random_retry_btn_retry).setOnClickListener {
            (activity as VideoRandomListener).resetToSearchFragment()
        }
    }
}
