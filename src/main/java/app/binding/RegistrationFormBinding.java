/*
 * Holds the views of a form with email and password inputs and their TextInputLayouts, a
 * submitting LoadingButton, a toolbar and two text views. Each is set once by the constructor from
 * views the caller found.
 */
package app.binding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.cysarex.dating.chat.common.view.button.LoadingButton;

public final class RegistrationFormBinding {
    @NonNull
    public final LoadingButton submitButton;

    @NonNull
    public final TextInputEditText emailInput;

    @NonNull
    public final TextInputLayout emailLayout;

    @NonNull
    public final TextInputEditText passwordInput;

    @NonNull
    public final TextInputLayout passwordLayout;

    @NonNull
    public final MaterialToolbar toolbar;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView hintText;

    /**
     * The arguments arrive as input then layout, email before password, and titleText before
     * hintText. Both inputs, both layouts and both texts share types, so swapping the email and
     * password arguments still compiles and would send the password text to emailInput. Keep each
     * input next to its own layout.
     */
    public RegistrationFormBinding(@NonNull final ConstraintLayout root,
                                   @NonNull final LoadingButton submitButton,
                                   @NonNull final TextInputEditText emailInput,
                                   @NonNull final TextInputLayout emailLayout,
                                   @NonNull final TextInputEditText passwordInput,
                                   @NonNull final TextInputLayout passwordLayout,
                                   @NonNull final MaterialToolbar toolbar,
                                   @NonNull final TextView titleText,
                                   @NonNull final TextView hintText) {
        this.submitButton = submitButton;
        this.emailInput = emailInput;
        this.emailLayout = emailLayout;
        this.passwordInput = passwordInput;
        this.passwordLayout = passwordLayout;
        this.toolbar = toolbar;
        this.titleText = titleText;
        this.hintText = hintText;
    }
}
