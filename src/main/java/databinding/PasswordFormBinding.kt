/*
 * Holds the password settings screen's views, each looked up once by id in [bind], so the screen
 * reads them as fields. The binding keeps no state beyond these references and the root it was
 * bound from.
 */
package databinding

import android.view.View
import android.widget.Button
import androidx.viewbinding.ViewBinding
import com.cysarex.dating.chat.R
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

/** Views of activity_settings_password: the three password fields with their layouts, the save button. */
class PasswordFormBinding(
    private val rootView: View,
    @JvmField val toolbar: MaterialToolbar,
    @JvmField val oldPasswordLayout: TextInputLayout,
    @JvmField val oldPasswordInput: TextInputEditText,
    @JvmField val newPasswordLayout: TextInputLayout,
    @JvmField val newPasswordInput: TextInputEditText,
    @JvmField val repeatPasswordLayout: TextInputLayout,
    @JvmField val repeatPasswordInput: TextInputEditText,
    @JvmField val saveButton: Button,
    @JvmField val progress: CircularProgressIndicator
) : ViewBinding {

    /**
     * The same view that was passed to [bind].
     */
    override fun getRoot(): View = rootView

    companion object {
        /**
         * findViewById yields null for an id the layout lacks. The constructor's non-null
         * parameters then make bind throw NullPointerException instead of returning a partial
         * binding.
         */
        @JvmStatic
        fun bind(view: View) = PasswordFormBinding(
            view,
            view.findViewById(R.id.settings_password_toolbar),
            view.findViewById(R.id.settings_password_old_layout),
            view.findViewById(R.id.settings_password_old_input),
            view.findViewById(R.id.settings_password_new_layout),
            view.findViewById(R.id.settings_password_new_input),
            view.findViewById(R.id.settings_password_repeat_layout),
            view.findViewById(R.id.settings_password_repeat_input),
            view.findViewById(R.id.settings_password_btn_save),
            view.findViewById(R.id.settings_password_progress)
        )
    }
}
