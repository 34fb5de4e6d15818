/*
 * Holds a list screen's SwipeRefreshLayout, RecyclerView and toolbar, each set once by the
 * constructor from views the caller found.
 */
package app.binding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.MaterialToolbar;

public final class SwipeListBinding {
    @NonNull
    public final SwipeRefreshLayout refreshLayout;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final MaterialToolbar toolbar;

    /**
     * Every parameter after the root has a distinct type, so misordered arguments fail to compile
     * rather than swapping fields.
     */
    public SwipeListBinding(@NonNull final ConstraintLayout root,
                            @NonNull final SwipeRefreshLayout refreshLayout,
                            @NonNull final RecyclerView recyclerView,
                            @NonNull final MaterialToolbar toolbar) {
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
    }
}
