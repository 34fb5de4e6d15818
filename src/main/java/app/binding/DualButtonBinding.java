/*
 * Holds a layout's positive and negative buttons and a circular progress indicator in final fields
 * set once by the constructor.
 */
package app.binding;

import android.widget.Button;

import androidx.annotation.NonNull;

import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class DualButtonBinding {
    @NonNull
    public final Button positiveButton;

    @NonNull
    public final Button negativeButton;

    @NonNull
    public final CircularProgressIndicator progressIndicator;

    /**
     * positiveButton and negativeButton share a type, so swapping the first two arguments compiles
     * and silently swaps the two fields.
     */
    public DualButtonBinding(@NonNull final Button positiveButton,
                             @NonNull final Button negativeButton,
                             @NonNull final CircularProgressIndicator progressIndicator) {
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
        this.progressIndicator = progressIndicator;
    }
}
