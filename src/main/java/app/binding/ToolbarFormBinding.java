package app.binding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputEditText;
import com.cysarex.dating.chat.common.view.button.LoadingButton;

public final class ToolbarFormBinding {
    @NonNull
    public final LoadingButton actionButton;

    @NonNull
    public final TextInputEditText inputField;

    @NonNull
    public final MaterialToolbar toolbar;

    /**
     * The LinearLayout root comes first, followed by button, input and toolbar in field order.
     * Each field is set once and never changes.
     */
    public ToolbarFormBinding(@NonNull final LinearLayout root,
                              @NonNull final LoadingButton actionButton,
                              @NonNull final TextInputEditText inputField,
                              @NonNull final MaterialToolbar toolbar) {
        this.actionButton = actionButton;
        this.inputField = inputField;
        this.toolbar = toolbar;
    }
}
