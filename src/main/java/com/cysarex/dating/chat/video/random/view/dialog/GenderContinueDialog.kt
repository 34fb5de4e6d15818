package com.cysarex.dating.chat.video.random.view.dialog

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog
import com.cysarex.dating.chat.R

/**
 * "Not enough coins to meet this genre": close, or go to the coin store. The screen builds the
 * dialog and fills its views; the answer goes to [dialogListener].
 */
class GenderContinueDialog(val context: Context) {

    enum class DialogResponseType { LEFT_BUTTON, RIGHT_BUTTON }

    var alertDialog: AlertDialog? = null

    var thumbImage: ImageView? = null

    var titleText: TextView? = null

    var dialogListener: ((DialogResponseType) -> Unit)? = null

    /** The genre searched ("men", "women"), or null for both. */
    fun setGenreLabel(label: String?) {
        titleText?.text = if (label != null) context.getString(R.string.video_random_genre_need_coins, label)
        else context.getString(R.string.video_random_need_coins)
    }

    fun setThumb(@DrawableRes thumb: Int) {
        thumbImage?.setImageResource(thumb)
    }
}
