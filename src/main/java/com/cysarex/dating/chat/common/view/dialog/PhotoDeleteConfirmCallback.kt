/*
 * Acts as a three-argument callback whose behaviour depends on option. With 0, it casts owner to a
 * function of a Boolean and two ProductDetails and forwards the arguments. With any other value,
 * it treats owner as a PickerViewActivity and handles a photo-delete event. All arguments are cast
 * unchecked, so a wrong type throws ClassCastException; when no exception is thrown, the result is
 * always Unit.
 */
package com.cysarex.dating.chat.common.view.dialog

import app.ui.dialog.showConfirmDialog
import com.android.billingclient.api.ProductDetails
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.picker.view.PickerViewActivity

class PhotoDeleteConfirmCallback(val owner: Any?, val option: Int): (Any?, Any?, Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke (arg1: Any?, arg2: Any?, arg3: Any?): Any? {
        when (option) {
            0 -> (owner as (Boolean, ProductDetails, ProductDetails) -> Any?).invoke(
               arg1 as Boolean,
                arg2 as ProductDetails,
                arg3 as ProductDetails
            )
            else -> {
                val activity = owner as PickerViewActivity
                val toggle1 = arg1 as Boolean
                val toggle2 = arg2 as Boolean
                val cancelEvent = arg3 as () -> Any?
                when (true) {
                    toggle1 -> {
                        activity.showConfirmDialog(
                            activity.getString(R.string.delete_photo),
                            activity.getString(R.string.do_you_really_want_to_delete_this_photo),
                            true,
                            activity.getString(R.string.delete),
                            activity.getString(R.string.cancel),
                            DialogEventCallback(activity, 8)
                        )
                        cancelEvent()
                    }
                    toggle2 -> {
                        cancelEvent()
                    }
                    else -> {
                        throw RuntimeException("event not found")
                    }
                }
            }
        }
        return Unit
    }
}
