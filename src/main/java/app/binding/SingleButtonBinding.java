/*
 * Keeps a layout's single Button, under a ConstraintLayout root, in one final field assigned once
 * by the constructor.
 */
package app.binding;

import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class SingleButtonBinding {
    @NonNull
    public final Button actionButton;

    public SingleButtonBinding(@NonNull final ConstraintLayout root,
                               @NonNull final Button actionButton) {
        this.actionButton = actionButton;
    }
}
