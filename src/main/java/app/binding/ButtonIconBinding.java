/*
 * Holds one layout's action button in a final field, which the constructor assigns once from its
 * argument.
 */
package app.binding;

import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;

public final class ButtonIconBinding {
    @NonNull
    public final Button actionButton;

    public ButtonIconBinding(@NonNull final Button actionButton,
                             @NonNull final ImageView rootIcon) {
        this.actionButton = actionButton;
    }
}
