/*
 * Holds a list screen's title TextView, RecyclerView and toolbar in final fields, each set once by
 * the constructor.
 */
package app.binding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;

public final class TitleListBinding {
    @NonNull
    public final TextView titleText;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final MaterialToolbar toolbar;

    /**
     * Each parameter after the root has its own type, so a misordered call fails to compile
     * instead of mixing up fields.
     */
    public TitleListBinding(@NonNull final ConstraintLayout root,
                            @NonNull final TextView titleText,
                            @NonNull final RecyclerView recyclerView,
                            @NonNull final MaterialToolbar toolbar) {
        this.titleText = titleText;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
    }
}
