package com.cysarex.dating.chat.common.view.dialog

import android.content.Context
import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.bumptech.glide.Glide
import com.cysarex.dating.chat.R

/**
 * Asks the user to add a profile picture (before verification, or when a liked user only accepts
 * contacts with a photo). buildDialog must run before the other members; CONTINUE leads to the
 * photo editor, CLOSE only closes.
 */
class DialogAddPhoto(val context: Context) {

    enum class ResponseType { CONTINUE, CLOSE }

    private var dialog: AlertDialog? = null
    private lateinit var dialogThumb: ImageView
    private lateinit var dialogTitle: TextView
    private lateinit var dialogSubtitle: TextView
    lateinit var onResponse: (ResponseType) -> Unit

    companion object {
        @JvmStatic
        fun onPrimaryClick(owner: DialogAddPhoto) {
            owner.dialog?.dismiss()
            owner.onResponse.invoke(ResponseType.CONTINUE)
        }

        @JvmStatic
        fun onSecondaryClick(owner: DialogAddPhoto) {
            owner.dialog?.dismiss()
            owner.onResponse.invoke(ResponseType.CLOSE)
        }
    }

    var isCancelable: Boolean = false
        set(value) {
            field = value
            dialog?.setCancelable(value)
        }

    /** The button reports CONTINUE, the close image CLOSE. */
    fun buildDialog(onResponse: (ResponseType) -> Unit) {
        val root = LayoutInflater.from(context).inflate(R.layout.dialog_add_photo, null)
        dialogThumb = root.findViewById(R.id.dialog_add_photo_img_thumb)
        dialogTitle = root.findViewById(R.id.dialog_add_photo_txt_title)
        dialogSubtitle = root.findViewById(R.id.dialog_add_photo_txt_subtitle)
        this.onResponse = onResponse
        root.findViewById<Button>(R.id.dialog_add_photo_btn_continue).setOnClickListener(DialogAddPhotoClickListener(this, 0))
        root.findViewById<ImageView>(R.id.dialog_add_photo_img_close).setOnClickListener(DialogAddPhotoClickListener(this, 1))
        dialog = AlertDialog.Builder(context).setView(root).setCancelable(isCancelable).create()
    }

    /** The liked user's picture, or the default thumb without one. */
    fun loadThumb(thumbUrl: String?) {
        Glide.with(context).load(thumbUrl ?: R.drawable.thumb_default).into(dialogThumb)
    }

    fun setTitle(title: String?) {
        dialogTitle.text = title
    }

    fun setSubtitle(subtitle: String?) {
        dialogSubtitle.text = subtitle
    }

    fun show() {
        dialog?.show()
    }
}
