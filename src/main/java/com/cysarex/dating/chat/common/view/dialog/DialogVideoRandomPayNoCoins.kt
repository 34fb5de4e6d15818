package com.cysarex.dating.chat.common.view.dialog

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import app.m_2
import app.n_2

class DialogVideoRandomPayNoCoins(context: Context) : m_2(context) {
    private var dialog: n_2? = null
    private var alertDialog: n_2? = null

    private var dialogThumb: ImageView? = null
    private var dialogSubTitle: TextView? = null

    /**
     * Lateinit, so reading it before a caller assigns it throws.
     */
    lateinit var onResponse: (ResponseType) -> Unit

    override fun setCancelable(cancelable: Boolean): m_2? {
        alertDialog?.setCancelable(cancelable)
        return null
    }

    /**
     * Returns null. It shows nothing while alertDialog holds its starting value of null.
     */
    override fun show(): n_2? {
        alertDialog?.show()
        return null
    }

    enum class ResponseType {
        CLOSE,
        CONTINUE
    }
}
