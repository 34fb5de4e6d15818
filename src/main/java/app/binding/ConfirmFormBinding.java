/*
 * Holds a form's text input, the TextInputLayout around it and the LoadingButton that submits it,
 * each set once by the constructor.
 */
package app.binding;

import androidx.annotation.NonNull;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.cysarex.dating.chat.common.view.button.LoadingButton;

public final class ConfirmFormBinding {
    @NonNull
    public final LoadingButton submitButton;

    @NonNull
    public final TextInputEditText inputEditText;

    @NonNull
    public final TextInputLayout inputLayout;

    /**
     * The parameter order is input, layout, button, which differs from the order of the fields.
     * Callers must follow the parameters.
     */
    public ConfirmFormBinding(@NonNull final TextInputEditText inputEditText,
                              @NonNull final TextInputLayout inputLayout,
                              @NonNull final LoadingButton submitButton) {
        this.submitButton = submitButton;
        this.inputEditText = inputEditText;
        this.inputLayout = inputLayout;
    }
}
