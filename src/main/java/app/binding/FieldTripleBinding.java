/*
 * Holds a form's text input, its TextInputLayout and a submitting LoadingButton in final fields,
 * each set once by the constructor.
 */
package app.binding;

import androidx.annotation.NonNull;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.cysarex.dating.chat.common.view.button.LoadingButton;

public final class FieldTripleBinding {
    @NonNull
    public final LoadingButton submitButton;

    @NonNull
    public final TextInputEditText textInput;

    @NonNull
    public final TextInputLayout inputLayout;

    /**
     * The parameters come as input, layout, button, while the button is declared first among the
     * fields. Pass the arguments in parameter order.
     */
    public FieldTripleBinding(@NonNull final TextInputEditText textInput,
                              @NonNull final TextInputLayout inputLayout,
                              @NonNull final LoadingButton submitButton) {
        this.submitButton = submitButton;
        this.textInput = textInput;
        this.inputLayout = inputLayout;
    }
}
