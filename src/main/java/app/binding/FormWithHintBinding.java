/*
 * Holds a form's LoadingButton, its text field and that field's TextInputLayout in final fields
 * set once by the constructor.
 */
package app.binding;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.cysarex.dating.chat.common.view.button.LoadingButton;

public final class FormWithHintBinding {
    @NonNull
    public final LoadingButton submitButton;

    @NonNull
    public final TextInputEditText inputField;

    @NonNull
    public final TextInputLayout inputLayout;

    /**
     * Unlike ConfirmFormBinding and FieldTripleBinding, the button is the first argument here.
     * Code copied from those classes needs its arguments reordered.
     */
    public FormWithHintBinding(@NonNull final LoadingButton submitButton,
                               @NonNull final TextInputEditText inputField,
                               @NonNull final TextInputLayout inputLayout,
                               @NonNull final TextView titleText) {
        this.submitButton = submitButton;
        this.inputField = inputField;
        this.inputLayout = inputLayout;
    }
}
