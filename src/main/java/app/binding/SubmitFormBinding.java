/*
 * Holds a form's text input, its TextInputLayout and a submitting LoadingButton in final fields,
 * each set once by the constructor.
 */
package app.binding;

import androidx.annotation.NonNull;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.cysarex.dating.chat.common.view.button.LoadingButton;

public final class SubmitFormBinding {
    @NonNull
    public final LoadingButton submitButton;

    @NonNull
    public final TextInputEditText inputEditText;

    public final TextInputLayout inputLayout;

    /**
     * The parameters come as input, layout, button, while the fields list the button first. Follow
     * the parameters.
     */
    public SubmitFormBinding(@NonNull final TextInputEditText inputEditText,
                             @NonNull final TextInputLayout inputLayout,
                             @NonNull final LoadingButton submitButton) {
        this.submitButton = submitButton;
        this.inputEditText = inputEditText;
        this.inputLayout = inputLayout;
    }
}
