/*
 * Activity extensions for UI chores: starting the video call screen, copying text, alert and
 * confirm dialogs, the complaint bottom sheet, fragment swaps, toasts, hiding the keyboard, Google
 * sign-out and status bar colour. Dialog buttons and sheet entries go through the listener
 * classes, which hand flags and a DismissDialogAction to the caller's callback. The top-level
 * wrappers take the Activity as a plain first argument. Their @JvmName gives them distinct JVM
 * names, because their JVM signatures would otherwise match the extensions'. Each helper builds
 * its own dialog, intent or transaction and keeps no shared state.
 */
package app.ui.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.common.model.AgoraIo
import com.cysarex.dating.chat.common.model.Call
import com.cysarex.dating.chat.common.model.CallConfig
import com.cysarex.dating.chat.common.model.Coin
import com.cysarex.dating.chat.common.model.Historic
import com.cysarex.dating.chat.common.model.User
import com.cysarex.dating.chat.video.call.view.VideoCallActivity

import insets.InsetsControllerHelper

/**
 * Forwards with host as receiver, but the extension never reads its receiver; it builds and starts
 * the intent from activity alone.
 */
@JvmName("reportCallStateFrom")
fun reportCallState(host: Activity, activity: Activity, user: User?, callConfig: CallConfig?, io: AgoraIo?,
                    banned: Historic?, mighty: Coin?, verbose: Call?) =
    host.reportCallState(activity, user, callConfig, io, banned, mighty, verbose)

/**
 * Each model argument may be null and goes into the extras unchanged under a plain string key,
 * which the receiving screen must use to read it back.
 */
fun Activity.reportCallState(
    activity: Activity,
    user: User?,
    callConfig: CallConfig?,
    io: AgoraIo?,
    banned: Historic?,
    mighty: Coin?,
    verbose : Call?
) {
    // Opens the call screen with the call's parts. The calls started here are this user's own, so
    // no invitation was received.
    val intent = Intent(activity, VideoCallActivity::class.java)
    intent.putExtra("key_video_call_user", user)
    intent.putExtra("key_video_call_call_config", callConfig)
    intent.putExtra("key_video_call_agora_io", io)
    intent.putExtra("key_video_call_historic", banned)
    intent.putExtra("key_video_call_coin", mighty)
    intent.putExtra("key_video_call_call", verbose)
    // The flag travels as the string "false" rather than a boolean extra, so it must be read with
    // getStringExtra.
    intent.putExtra("key_video_call_invitation_received", false.toString())
    activity.startActivity(intent)
}

/**
 * Gets the clipboard service from the passed context but shows the toast from the receiver; the
 * text serves as both the clip label and its content.
 */
fun Activity.copyToClipboard(context: Context, text: String) {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val clip = ClipData.newPlainText(text, text)
    clipboard.setPrimaryClip(clip)
    this.showToast(getString(R.string.copied))
}

@JvmName("showNoInternetDialogFor")
fun showNoInternetDialog(activity: Activity, callback: (Boolean, Boolean) -> Unit) = activity.showNoInternetDialog(callback)

/**
 * Shows a non-cancelable alert: OK reports (true, false) through kind 0 and Cancel reports (false,
 * true) through kind 1. Back presses and outside taps do not close it, so a button press is the
 * only way out.
 */
fun Activity.showNoInternetDialog(callback: (Boolean, Boolean) -> Unit) {
    val builder = AlertDialog.Builder(this@showNoInternetDialog)
    builder.setTitle(getString(R.string.no_internet_connection))
    builder.setMessage(
        getString(
            R.string.an_internet_connection_is_required_for_this_app_to_work_properly_Please_connect_to_the_network_and_try_again
        )
    )
    builder.setPositiveButton(getString(android.R.string.ok), DialogButtonListener(callback, 0))
    builder.setNegativeButton(getString(R.string.cancel), DialogButtonListener(callback, 1))
    builder.setCancelable(false)
    val dialog = builder.create()
    // The buttons exist only once show() has run, so they are tinted afterwards; before show,
    // getButton would give null and the safe calls would skip the tint.
    dialog?.show()
    dialog?.getButton(DialogInterface.BUTTON_NEGATIVE)?.setTextColor(
        ContextCompat.getColor(applicationContext, R.color.colorPrimary)
    )
    dialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(
        ContextCompat.getColor(applicationContext, R.color.colorPrimary)
    )
}

/**
 * Same pattern with caller-supplied texts: the positive button uses kind 2 and the negative kind
 * 3, which give the same flags as OK and Cancel. A null negativeText leaves the negative button
 * out entirely.
 */
fun Activity.showConfirmDialog(
    title: String,
    message: String,
    isCancelable: Boolean,
    positiveText: String,
    negativeText: String?,
    callback: (Boolean, Boolean) -> Unit
) {
    val builder = AlertDialog.Builder(this@showConfirmDialog)
    builder.setTitle(title)
    builder.setMessage(message)
    builder.setPositiveButton(positiveText, DialogButtonListener(callback, 2))
    negativeText?.let {
        builder.setNegativeButton(it, DialogButtonListener(callback, 3))
    }
    // When isCancelable is true, a back press or an outside tap closes the dialog without ever
    // calling the callback.
    builder.setCancelable(isCancelable)
    val dialog = builder.create()
    dialog?.show()
    if (negativeText != null) {
        dialog?.getButton(DialogInterface.BUTTON_NEGATIVE)?.setTextColor(
            ContextCompat.getColor(applicationContext, R.color.colorPrimary)
        )
    }
    dialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(
        ContextCompat.getColor(applicationContext, R.color.colorPrimary)
    )
}

/**
 * Builds a client with default sign-in plus the email request and signs out. The returned Task is
 * not kept, so callers learn neither when the sign-out finishes nor whether it failed.
 */
fun Activity.signOutOfGoogle() {
    val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        .requestEmail()
        .build()
    val mGoogleSignInClient = GoogleSignIn.getClient(applicationContext, gso)
    mGoogleSignInClient.signOut()
}

fun Activity.hideKeyboard() {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // With nothing focused, a fresh unattached View stands in; its windowToken is null, so the
    // call gets a null token instead of failing on a null view.
    val view = currentFocus ?: View(this@hideKeyboard)
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}

/**
 * An empty container gets the fragment added with no back stack entry, whatever isAddToBackStack
 * says. An occupied container has its fragment replaced, and only then does true, the default,
 * push the swap; null acts like false. Tags are the simple class name, so two fragments of one
 * class share a tag.
 */
fun AppCompatActivity.showFragment(
    @IdRes resId: Int, fragment: Fragment, isAddToBackStack: Boolean? = true
) {
    val fragmentManager = supportFragmentManager
    if (fragmentManager.findFragmentById(resId) == null) {
        fragmentManager.beginTransaction()
            .add(resId, fragment, fragment.javaClass.simpleName)
            .commit()
    } else {
        val transaction = supportFragmentManager.beginTransaction()
            .replace(resId, fragment, fragment.javaClass.simpleName)
        if (isAddToBackStack == true) transaction.addToBackStack(null)
        // commit() runs asynchronously and throws if the activity has already saved its state.
        transaction.commit()
    }
}

/**
 * Inflates the complaint layout into a themed bottom sheet and gives each of the eight entries the
 * theme's selectable background and a listener. The sheet comes back unshown, so the caller must
 * call show(). Safe calls skip any entry the layout lacks.
 */
fun Activity.createComplaintSheet(
    callback: (Boolean, Boolean, Boolean, Boolean, Boolean, Boolean, Boolean, Boolean, () -> Unit) -> Unit
): BottomSheetDialog {
    val dialog = BottomSheetDialog(this@createComplaintSheet, R.style.Theme_Livepapo_BottomSheetDialogTheme)

    dialog.setContentView(R.layout.sheet_dialog_complaint)

    val spam = dialog.findViewById<View>(R.id.sheet_dialog_complaint_title_spam)
    val abuse = dialog.findViewById<View>(R.id.sheet_dialog_complaint_title_abuse)
    val dontLike = dialog.findViewById<View>(R.id.sheet_dialog_complaint_title_dont_like)
    val nudity = dialog.findViewById<View>(R.id.sheet_dialog_complaint_title_nudity)
    val violence = dialog.findViewById<View>(R.id.sheet_dialog_complaint_title_violence)
    val sexo = dialog.findViewById<View>(R.id.sheet_dialog_complaint_title_sexo)
    val underAge = dialog.findViewById<View>(R.id.sheet_dialog_complaint_title_under_age)
    val cancel = dialog.findViewById<View>(R.id.sheet_dialog_complaint_title_cancel)

    val typedValue = TypedValue()
    this.baseContext.theme.resolveAttribute(
        android.R.attr.selectableItemBackground, typedValue, true
    )

    spam?.setBackgroundResource(typedValue.resourceId)
    abuse?.setBackgroundResource(typedValue.resourceId)
    dontLike?.setBackgroundResource(typedValue.resourceId)
    nudity?.setBackgroundResource(typedValue.resourceId)
    violence?.setBackgroundResource(typedValue.resourceId)
    sexo?.setBackgroundResource(typedValue.resourceId)
    underAge?.setBackgroundResource(typedValue.resourceId)
    cancel?.setBackgroundResource(typedValue.resourceId)

    // The option index picks the flag: 0 for spam through 6 for underAge each set one flag, and 7
    // for cancel sets none of the first seven.
    spam?.setOnClickListener(ComplaintOptionClickListener(callback, dialog, 0))
    abuse?.setOnClickListener(ComplaintOptionClickListener(callback, dialog, 1))
    dontLike?.setOnClickListener(ComplaintOptionClickListener(callback, dialog, 2))
    nudity?.setOnClickListener(ComplaintOptionClickListener(callback, dialog, 3))
    violence?.setOnClickListener(ComplaintOptionClickListener(callback, dialog, 4))
    sexo?.setOnClickListener(ComplaintOptionClickListener(callback, dialog, 5))
    underAge?.setOnClickListener(ComplaintOptionClickListener(callback, dialog, 6))
    cancel?.setOnClickListener(ComplaintOptionClickListener(callback, dialog, 7))

    return dialog
}

@JvmName("showToastFor")
fun showToast(activity: Activity, message: String?) = activity.showToast(message)

/**
 * Always uses the long duration; a null message goes to makeText unchanged.
 */
fun Activity.showToast(message: String?) {
    Toast.makeText(this@showToast, message, Toast.LENGTH_LONG).show()
}

/**
 * Acts only on API 30 and later; older versions keep their current bar. Night mode gets a black
 * bar. Day mode first applies InsetsControllerHelper's appearance, then a gray bar. An undefined
 * night mode, or null resources, matches neither branch and changes nothing.
 */
fun Activity.applyStatusBarTheme() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        // The mask keeps only the night bits of uiMode. For example, uiMode 0x21 (night yes 0x20
        // plus normal type 0x01) masked with 0x30 gives 0x20, which is UI_MODE_NIGHT_YES.
        when (this@applyStatusBarTheme.resources?.configuration?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK)) {
            Configuration.UI_MODE_NIGHT_YES -> {
                this@applyStatusBarTheme.window.statusBarColor =
                    ContextCompat.getColor(this@applyStatusBarTheme, R.color.black)
            }
            Configuration.UI_MODE_NIGHT_NO -> {
                this@applyStatusBarTheme.window.insetsController?.let { InsetsControllerHelper.applyAppearance(it) }
                this@applyStatusBarTheme.window.statusBarColor =
                    ContextCompat.getColor(this@applyStatusBarTheme, R.color.gray)
            }
        }
    }
}
