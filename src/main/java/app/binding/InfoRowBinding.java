/*
 * Holds a row's inner LinearLayout and its label TextView in final fields set once by the
 * constructor.
 */
package app.binding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

public final class InfoRowBinding {
    @NonNull
    public final LinearLayout rowContainer;

    @NonNull
    public final TextView labelText;

    /**
     * The first two arguments are both LinearLayouts, so only their position tells the root from
     * rowContainer. Swapping them still compiles.
     */
    public InfoRowBinding(@NonNull final LinearLayout root,
                          @NonNull final LinearLayout rowContainer,
                          @NonNull final TextView labelText) {
        this.rowContainer = rowContainer;
        this.labelText = labelText;
    }
}
