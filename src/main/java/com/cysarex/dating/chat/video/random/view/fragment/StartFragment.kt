/*
 * Reads the match from VideoRandomActivity's presenter once the view exists, and fills in the
 * thumbnail, the name and age, and the country in the device language. ResultFragment reuses this
 * with the call button hidden. The start button switches to the call fragment, and the next button
 * goes back to the search.
 */
package com.cysarex.dating.chat.video.random.view.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.video.random.view.VideoRandomActivity
import java.util.Locale

/**
 * The partner found (picture, name and age, country). [withCall]: start the call with them, or go
 * on to the next; without it (ResultFragment) only the next.
 */
open class StartFragment(private val withCall: Boolean = true) : Fragment(R.layout.fragment_video_random_user) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws if the fragment is hosted by any other activity.
        val host = activity as VideoRandomActivity
        val user = host.presenter.matchedUser
        // With no match or no thumbnail, the default drawable is loaded.
        Glide.with(this).load(user?.userThumb ?: R.drawable.thumb_default)
            .into(view.findViewById<ImageView>(R.id.video_random_user_img_thumb))
        view.findViewById<TextView>(R.id.video_random_user_txt_name).text =
            getString(R.string.name_and_age, user?.userName, user?.userAge)
        // Empty when there is no match; a country name no ISO code matches is shown as stored.
        view.findViewById<TextView>(R.id.video_random_user_txt_country).text =
            host.presenter.getMatchedCountryName(Locale.getDefault().language)
        val start = view.findViewById<View>(R.id.video_random_user_btn_start)
        // GONE rather than INVISIBLE, so the hidden button takes no space; its click listener is
        // still set but cannot be reached.
        start.visibility = if (withCall) View.VISIBLE else View.GONE
        start.setOnClickListener { host.showVideoCallFragment() }
        view.findViewById<View>(R.id.video_random_user_btn_next).setOnClickListener { host.resetToSearchFragment() }
    }
}
