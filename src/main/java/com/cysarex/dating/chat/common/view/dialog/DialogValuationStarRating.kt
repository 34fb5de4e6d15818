/*
 * Builds a transparent star-rating dialog in which choosing one to five stars enables a button
 * whose text names the count. Any other rounded rating disables the button and restores its
 * default label. The button reports CONTINUE with the rounded rating and the close icon reports
 * CLOSE with 0, and both dismiss the dialog. Call createDialog before show, setCancelable or
 * dismissDialog, or they have no effect. No cancel listener is set, so a back press or an outside
 * touch reports nothing.
 */
package com.cysarex.dating.chat.common.view.dialog

import android.content.Context
import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.cysarex.dating.chat.R
import androidx.appcompat.app.AlertDialog
import logging.AppLog
import kotlin.math.roundToInt

class DialogValuationStarRating(context: Context) : AlertDialog.Builder(context) {
    private val TAG = "DialogValuationStarRating"

    private var alertDialog: AlertDialog? = null

    lateinit var onResponse: (ResponseType, Int) -> Unit

    fun createDialog(onResponse: (ResponseType, Int) -> Unit) {
        alertDialog = AlertDialog.Builder(
            context, R.style.Theme_Livepapo_Dialog_Transparent
        ).create()

        val inflater = LayoutInflater.from(context)
        val layout = inflater.inflate(R.layout.dialog_valuation_star_rating, null)

        val close = layout.findViewById<ImageView>(R.id.dialog_valuation_star_rating_img_close)
        val title = layout.findViewById<TextView>(R.id.dialog_valuation_star_rating_txt_title)
        val stars = layout.findViewById<RatingBar>(R.id.dialog_valuation_star_rating_rb_stars)
        val button = layout.findViewById<Button>(R.id.dialog_valuation_star_rating_btn_button)
        title?.text = context.getString(R.string.did_you_like_the_app, context.getString(R.string.app_name))
        button?.text = context.getString(R.string.evaluate_app, context.getString(R.string.app_name))

        this.onResponse = onResponse

        // Runs on every rating change, so the button follows the current stars. A rating of 0.4
        // rounds to 0 and disables the button, while 2.5 rounds up to 3 and shows the plural text.
        stars.onRatingBarChangeListener = RatingBar.OnRatingBarChangeListener { ratingBar, _, _ ->
            AppLog.logger.i(TAG, "ratingBar: ${ratingBar.rating}")
            // Only a rounded rating from one to five stars enables the button
            val starCount = when (ratingBar.rating.roundToInt()) {
                1 -> 1
                2 -> 2
                3 -> 3
                4 -> 4
                5 -> 5
                else -> 0
            }
            if (starCount > 0) {
                button.isEnabled = true
                // One star uses the singular string and two to five stars use the plural one, each
                // formatted with the count.
                if (starCount > 1) {
                    button.text = context.getString(R.string.rate_now_with_x_stars_on_google_play, starCount)
                } else {
                    button.text = context.getString(R.string.rate_now_with_x_star_on_google_play, starCount)
                }
            } else {
                button.isEnabled = false
                button.text = context.getString(R.string.evaluate_app, context.getString(R.string.app_name))
            }
        }
        close.setOnClickListener {
            this.onResponse.invoke(ResponseType.CLOSE, 0)
            alertDialog?.dismiss()
        }
        button.setOnClickListener {
            // Rounds the bar's current rating again, so the value sent matches the star count
            // shown on the button.
            this.onResponse.invoke(ResponseType.CONTINUE, stars.rating.roundToInt())
            alertDialog?.dismiss()
        }

        alertDialog?.setView(layout)
    }

    /**
     * Dismisses only a dialog that exists and is showing; otherwise it does nothing.
     */
    fun dismissDialog() {
        alertDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    override fun setCancelable(cancelable: Boolean): AlertDialog.Builder? {
        alertDialog?.setCancelable(cancelable)
        return null
    }

    override fun show(): AlertDialog? {
        alertDialog?.show()
        return null
    }

    enum class ResponseType {
        CONTINUE,
        CLOSE
    }
}
