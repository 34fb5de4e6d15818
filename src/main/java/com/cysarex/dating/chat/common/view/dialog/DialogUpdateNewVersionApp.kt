package com.cysarex.dating.chat.common.view.dialog

import android.content.Context
import app.m_2
import app.n_2

class DialogUpdateNewVersionApp(context: Context) : m_2(context) {
    private val TAG = "DialogUpdateNewVersionApp"

    private var dialog: n_2? = null
    private var alertDialog: n_2? = null

    /**
     * Lateinit, so reading it before a caller assigns it throws.
     */
    lateinit var onResponse: (ResponseType) -> Unit

    /**
     * Returns null, so calls cannot be chained on the result.
     */
    override fun setCancelable(cancelable: Boolean): m_2? {
        alertDialog?.setCancelable(cancelable)
        return null
    }

    override fun show(): n_2? {
        alertDialog?.show()
        return null
    }

    enum class ResponseType {
        UPDATE
    }
}
