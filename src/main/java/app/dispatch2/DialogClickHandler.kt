/*
 * Handles a dialog button press. It reads an account-deletion type from the IntRef in primary and,
 * if that type is nonzero, opens SettingsDeleteAccountActivity from the SettingsActivity in
 * secondary. Every dispatchType takes the same branch, and which button was pressed is not read.
 */
package app.dispatch2

import android.content.DialogInterface
import android.content.Intent
import com.cysarex.dating.chat.settings.view.SettingsActivity
import com.cysarex.dating.chat.settings.view.SettingsDeleteAccountActivity
import kotlin.jvm.internal.Ref

/** Dialog click callback that forwards to one of several handlers, chosen by [dispatchType]. */
class DialogClickHandler(
    val dispatchType: Int,
    val primary: Any,
    val secondary: Any
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (dispatchType) {
            else -> (this.primary as Ref.IntRef).run {
                // An element of 0 starts nothing. Any other value, for example 2, is sent as the
                // "key_settings_delete_account_type" extra.
                if (element != 0) {
                    val context = this@DialogClickHandler.secondary as SettingsActivity
                    context.startActivity(
                        Intent(context, SettingsDeleteAccountActivity::class.java).putExtra(
                            "key_settings_delete_account_type",
                            element
                        )
                    )
                }
            }
        }
    }
}
