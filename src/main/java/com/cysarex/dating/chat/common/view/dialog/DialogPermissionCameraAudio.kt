/*
 * Shows a camera-and-audio permission prompt in its own AlertDialog. It reports ALLOW from the
 * button, or CANCEL when the dialog is cancelled, for example by the back key when cancelable.
 * createDialog must run before setButtonText, which reads the lateinit button, and before show.
 * isShowing is true from show until the button, a cancel or onDestroy.
 */
package com.cysarex.dating.chat.common.view.dialog

import android.content.Context
import android.view.LayoutInflater
import android.widget.Button
import com.cysarex.dating.chat.R
import androidx.appcompat.app.AlertDialog

class DialogPermissionCameraAudio(context: Context) : AlertDialog.Builder(context) {

    private val TAG = "DialogPermissionCameraAudio"
    private var isShow: Boolean? = false

    private var alertDialog: AlertDialog? = null
    private lateinit var button: Button

    enum class ResponseType {
        CANCEL,
        ALLOW
    }

    lateinit var onResponse: (ResponseType) -> Unit

    fun setButtonText(text: String) {
        button.text = text
    }

    fun createDialog(onResponse: (ResponseType) -> Unit) {
        alertDialog = AlertDialog.Builder(
            context,
            R.style.Theme_Livepapo_Dialog_Transparent
        ).create()
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.dialog_permission_camera_audio, null)

        button = view.findViewById(R.id.dialog_permission_btn_button)

        this.onResponse = onResponse

        // dismiss() here does not reach the cancel listener below, so an ALLOW click delivers
        // only ALLOW to onResponse.
        button.setOnClickListener {
            isShow = false
            alertDialog?.dismiss()
            this.onResponse(ResponseType.ALLOW)
        }

        // Any cancel, including one from cancel() calls, clears isShow and then reports CANCEL.
        alertDialog?.setOnCancelListener {
            isShow = false
            alertDialog?.cancel()
            this.onResponse(ResponseType.CANCEL)
        }

        alertDialog?.setView(view)
    }

    override fun setCancelable(isCancelable: Boolean): AlertDialog.Builder? {
        alertDialog?.setCancelable(isCancelable)
        return null
    }

    /**
     * Sets isShow even when createDialog has not run and nothing appears.
     */
    override fun show(): AlertDialog? {
        alertDialog?.show()
        isShow = true
        return null
    }

    fun isShowing(): Boolean {
        return isShow == true
    }

    /**
     * dismiss does not trigger the cancel listener, so onDestroy sends no response.
     */
    fun onDestroy() {
        isShow = null
        alertDialog?.dismiss()
        alertDialog = null
    }

}
