/*
 * Holds a form's text input, its TextInputLayout and a LoadingButton that saves it, each set once
 * by the constructor.
 */
package app.binding;

import androidx.annotation.NonNull;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.cysarex.dating.chat.common.view.button.LoadingButton;

public final class ReviewFormBinding {
    @NonNull
    public final LoadingButton saveButton;

    @NonNull
    public final TextInputEditText textInput;

    public final TextInputLayout textLayout;

    /**
     * The parameters come as input, layout, button, while saveButton is declared first among the
     * fields. Pass the arguments in parameter order.
     */
    public ReviewFormBinding(@NonNull final TextInputEditText textInput,
                             @NonNull final TextInputLayout textLayout,
                             @NonNull final LoadingButton saveButton) {
        this.saveButton = saveButton;
        this.textInput = textInput;
        this.textLayout = textLayout;
    }
}
