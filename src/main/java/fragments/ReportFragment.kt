/*
 * Turns each complaint row into a send button. The tapped row's position plus one is the complaint
 * type passed to the activity's presenter, and the reply decides whether the screen closes or the
 * rows come back.
 */
package fragments

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.video.call.view.VideoCallActivity

/**
 * Reporting the user of the call (which has been left): the reasons of the complaint sheet, sent
 * as complaint types 1 (spam) to 7 (under age); cancel closes the call screen.
 */
class ReportFragment : Fragment(R.layout.sheet_dialog_complaint) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val reasons = listOf(
            R.id.sheet_dialog_complaint_title_spam,
            R.id.sheet_dialog_complaint_title_abuse,
            R.id.sheet_dialog_complaint_title_dont_like,
            R.id.sheet_dialog_complaint_title_nudity,
            R.id.sheet_dialog_complaint_title_violence,
            R.id.sheet_dialog_complaint_title_sexo,
            R.id.sheet_dialog_complaint_title_under_age
        ).map { view.findViewById<View>(it) }
        // Index 0 (spam) is sent as type 1 and index 6 (under age) as type 7, so the list order
        // must follow the type codes.
        reasons.forEachIndexed { index, row ->
            row.setOnClickListener {
                // All rows stay disabled until the reply arrives, so one tap sends one complaint.
                reasons.forEach { it.isEnabled = false }
                (activity as VideoCallActivity).presenter.sendComplaint(index + 1) { sent, message ->
                    val shown = activity ?: return@sendComplaint
                    Toast.makeText(shown, message ?: getString(if (sent) R.string.video_call_complaint_sent
                        else R.string.video_error), Toast.LENGTH_LONG).show()
                    if (sent) shown.finish() else reasons.forEach { it.isEnabled = true }
                }
            }
        }
        view.findViewById<View>(R.id.sheet_dialog_complaint_title_cancel).setOnClickListener { activity?.finish() }
    }
}
