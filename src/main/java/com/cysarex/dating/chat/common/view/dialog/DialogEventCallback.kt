/*
 * Routes the two values a dialog reports to the screen object given to the constructor, and the
 * integer type picks which screen it is. Most types cast both values to Boolean and treat them as
 * two flags. The first flag reloads the screen's data, though for several types it does nothing.
 * The second flag closes the screen or its host activity. Types 0, 8 and 16 pass both values
 * unchanged to a function or method on the object. Type 14 opens a follow-up dialog that asks for
 * a reason for deleting the account. Type 15 shows the no-internet dialog again, with a new
 * callback of the same type, while the network is still down.
 */
package com.cysarex.dating.chat.common.view.dialog

import android.app.AlertDialog
import android.content.DialogInterface
import androidx.core.content.ContextCompat
import com.android.billingclient.api.ProductDetails
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.util.Internet
import com.cysarex.dating.chat.filter.view.FilterActivity
import com.cysarex.dating.chat.historic.view.HistoricFragment
import com.cysarex.dating.chat.interaction.view.ILikeActivity
import com.cysarex.dating.chat.login.email.view.LoginActivity
import com.cysarex.dating.chat.main.view.MainActivity
import com.cysarex.dating.chat.match.view.MatchFragment
import com.cysarex.dating.chat.nearby.view.NearbyActivity
import com.cysarex.dating.chat.picker.view.PickerViewActivity
import com.cysarex.dating.chat.register.email.view.RegisterEmailFragment
import com.cysarex.dating.chat.register.email.view.RegisterGenderFragment
import com.cysarex.dating.chat.register.email.view.RegisterUploadImageFragment
import com.cysarex.dating.chat.register.google.view.RegisterGoogleGenderFragment
import com.cysarex.dating.chat.register.google.view.RegisterGoogleUploadImageFragment
import com.cysarex.dating.chat.settings.view.SettingsActivity
import com.cysarex.dating.chat.storie.view.StoryActivity
import com.cysarex.dating.chat.storie.view.StoryViewActivity
import com.cysarex.dating.chat.video.online.view.VideoOnlineFragment
import app.ui.dialog.showNoInternetDialog
import kotlin.jvm.internal.Ref
import app.dispatch2.DialogClickHandler
import app.stories.StoryPresenter

/**
 * Handles the two flags of a dialog result for the screen selected by [type];
 * when neither flag is set the event is unknown.
 */
class DialogEventCallback(private val `object`: Any, private val type: Int) :
    (Any?, Any?) -> Unit {
    /**
     * The first flag is checked first, so (true, true) runs only the reload action. A null or
     * non-Boolean argument makes the cast throw. An object of the wrong class for the type throws
     * ClassCastException.
     */
    override fun invoke(a: Any?, b: Any?) {
        when (type) {
            // Generic types are erased at runtime, so this cast succeeds for any function object.
            // A mismatch only shows up when the function is called. b may be null, but a must be a
            // non-null Boolean.
            0 -> {
                (`object` as (Boolean, ProductDetails?) -> Unit).invoke(a as Boolean, b as ProductDetails?)
            }
            1 -> {
                val booleanA = a as Boolean
                val booleanB = b as Boolean
                // Worked case: (true, false) reloads the filter, (false, true) finishes the
                // activity, and (false, false) throws.
                if (booleanA) {
                    (`object` as FilterActivity).loadFilter()
                } else if (booleanB) {
                    (`object` as FilterActivity).finish()
                } else throw RuntimeException("event not found")
            }
            // For fragments, activity is null once the fragment is detached, so the finish call is
            // then skipped silently.
            2 -> {
                val booleanA = a as Boolean
                val booleanB = b as Boolean
                if (booleanA) {
                    (`object` as HistoricFragment).loadHistoric(false, null)
                } else if (booleanB) {
                    (`object` as HistoricFragment).activity?.finish()
                } else throw RuntimeException("event not found")
            }
            3 -> {
                val booleanA = a as Boolean
                val booleanB = b as Boolean
                if (booleanA) {
                    (`object` as ILikeActivity).loadLikes(false, null)
                } else if (booleanB) {
                    (`object` as ILikeActivity).finish()
                } else throw RuntimeException("event not found")
            }
            4 -> {
                val booleanA = a as Boolean
                val booleanB = b as Boolean
                // For this type the first flag is accepted but has no effect, so only (false,
                // true) does anything. Types 5 and 9 to 13 follow the same pattern.
                if (booleanA) {
                } else if (booleanB) {
                    (`object` as LoginActivity).finish()
                } else throw RuntimeException("event not found")
            }
            5 -> {
                val booleanA = a as Boolean
                val booleanB = b as Boolean
                if (booleanA) {
                } else if (booleanB) {
                    (`object` as MainActivity).finish()
                } else throw RuntimeException("event not found")
            }
            6 -> {
                val booleanA = a as Boolean
                val booleanB = b as Boolean
                if (booleanA) {
                    (`object` as MatchFragment).reloadUsers()
                } else if (booleanB) {
                    (`object` as MatchFragment).activity?.finish()
                } else throw RuntimeException("event not found")
            }
            7 -> {
                val booleanA = a as Boolean
                val booleanB = b as Boolean
                if (booleanA) {
                    (`object` as NearbyActivity).loadNearby()
                } else if (booleanB) {
                    (`object` as NearbyActivity).finish()
                } else throw RuntimeException("event not found")
            }
            // The activity decides what both flags mean, so (false, false) does not throw here.
            // The same holds for type 16.
            8 -> {
                (`object` as PickerViewActivity).onPickerDialogResult(a as Boolean, b as Boolean)
            }
            9 -> {
                val booleanA = a as Boolean
                val booleanB = b as Boolean
                if (booleanA) {
                } else if (booleanB) {
                    (`object` as RegisterEmailFragment).activity?.finish()
                } else throw RuntimeException("event not found")
            }
            10 -> {
                val booleanA = a as Boolean
                val booleanB = b as Boolean
                if (booleanA) {
                } else if (booleanB) {
                    (`object` as RegisterGenderFragment).activity?.finish()
                } else throw RuntimeException("event not found")
            }
            11 -> {
                val booleanA = a as Boolean
                val booleanB = b as Boolean
                if (booleanA) {
                } else if (booleanB) {
                    (`object` as RegisterUploadImageFragment).activity?.finish()
                } else throw RuntimeException("event not found")
            }
            12 -> {
                val booleanA = a as Boolean
                val booleanB = b as Boolean
                if (booleanA) {
                } else if (booleanB) {
                    (`object` as RegisterGoogleGenderFragment).activity?.finish()
                } else throw RuntimeException("event not found")
            }
            13 -> {
                val booleanA = a as Boolean
                val booleanB = b as Boolean
                if (booleanA) {
                } else if (booleanB) {
                    (`object` as RegisterGoogleUploadImageFragment).activity?.finish()
                } else throw RuntimeException("event not found")
            }
            // For settings it is the second flag that is accepted without effect.
            14 -> {
                val booleanA = a as Boolean
                val booleanB = b as Boolean
                if (booleanA) {
                    val activity = `object` as SettingsActivity
                    // index of the chosen reason for deleting the account
                    val index = Ref.IntRef()
                    // The order of this array sets the index values written into the holder, from
                    // 0 to 4.
                    val reasons: Array<out CharSequence> = arrayOf(activity.getString(R.string.do_not_delete),
                        activity.getString(R.string.i_found_someone_in_here),
                        activity.getString(R.string.i_found_someone_outside_the_app),
                        activity.getString(R.string.i_didnt_get_enough_correspondent),
                        activity.getString(R.string.gave_up))

                    val dialog = AlertDialog.Builder(activity, R.style.Theme_Livepapo_Dialog)
                    dialog.setTitle(activity.getString(R.string.why_do_you_want_to_delete_your_account))
                    // Item 0 is preselected, which matches the holder's initial value of 0.
                    // Pressing delete without tapping an item therefore leaves index 0, the
                    // do_not_delete entry.
                    dialog.setSingleChoiceItems(reasons, 0) { _, which ->
                        index.element = which
                    }
                    // The handler gets the holder object itself, not its current value, so it can
                    // read whichever item was tapped last before the button press.
                    dialog.setPositiveButton(activity.getString(R.string.delete), DialogClickHandler(2, index, activity))
                    dialog.setNegativeButton(activity.getString(R.string.cancel), ConfirmClickListener(2))
                    val alert = dialog.create()
                    // The colours are set after show() because getButton returns null until the
                    // dialog has created its views, and the safe calls would then skip the
                    // colouring.
                    alert?.show()
                    alert?.getButton(DialogInterface.BUTTON_NEGATIVE)?.setTextColor(ContextCompat.getColor(activity.applicationContext, R.color.colorPrimary))
                    alert?.getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(ContextCompat.getColor(activity.applicationContext, R.color.colorPrimary))
                } else if (booleanB) {
                } else throw RuntimeException("event not found")
            }
            15 -> {
                val booleanA = a as Boolean
                val booleanB = b as Boolean
                if (booleanA) {
                    val activity = `object` as StoryActivity
                    // When offline, loading is skipped and a fresh no-internet dialog carries
                    // another type-15 callback. Each retry repeats this check until the network is
                    // available.
                    if(Internet.isNetworkAvailable(activity).not()) {
                        showNoInternetDialog(activity, DialogEventCallback(activity, 15))
                        return
                    }
                    val presenter = activity.getPresenter() as StoryPresenter
                    presenter.loadStory(null)
                } else if (booleanB) {
                    (`object` as StoryActivity).finish()
                } else throw RuntimeException("event not found")
            }
            16 -> {
                (`object` as StoryViewActivity).onStoryViewDialogResult(a as Boolean, b as Boolean)
            }
            else -> {
                // Every type not listed above, including negative values and values above 16, is
                // treated as a VideoOnlineFragment.
                val booleanA = a as Boolean
                val booleanB = b as Boolean
                if (booleanA) {
                    (`object` as VideoOnlineFragment).loadVideos()
                } else if (booleanB) {
                    (`object` as VideoOnlineFragment).activity?.finish()
                } else throw RuntimeException("event not found")
            }
        }
    }
}
