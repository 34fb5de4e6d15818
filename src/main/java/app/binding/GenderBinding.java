package app.binding;

import android.widget.RadioGroup;

import androidx.annotation.NonNull;

import com.cysarex.dating.chat.common.view.button.LoadingButton;

/**
 * Views of the registration gender steps (email and Google): the next button and the two radio
 * groups, the user's gender and the gender searched for.
 */
public final class GenderBinding {
    @NonNull
    public final LoadingButton submitButton;

    @NonNull
    public final RadioGroup genderGroup;

    @NonNull
    public final RadioGroup genderSearchGroup;

    public GenderBinding(@NonNull final LoadingButton submitButton,
                         @NonNull final RadioGroup genderGroup,
                         @NonNull final RadioGroup genderSearchGroup) {
        this.submitButton = submitButton;
        this.genderGroup = genderGroup;
        this.genderSearchGroup = genderSearchGroup;
    }
}
