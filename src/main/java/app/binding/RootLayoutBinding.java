/*
 * Holds the inner ConstraintLayout of a layout. root and contentLayout share a type, so only
 * argument position keeps them apart.
 */
package app.binding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class RootLayoutBinding {
    @NonNull
    public final ConstraintLayout contentLayout;

    public RootLayoutBinding(@NonNull final ConstraintLayout root,
                             @NonNull final ConstraintLayout contentLayout) {
        this.contentLayout = contentLayout;
    }
}
