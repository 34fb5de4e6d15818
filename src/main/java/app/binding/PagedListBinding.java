package app.binding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.button.MaterialButton;

/**
 * Same fields, types and argument order as RefreshListBinding: container, action button, refresh
 * layout, recycler view, with no separate root parameter.
 */
public final class PagedListBinding {
    @NonNull
    public final LinearLayout container;

    @NonNull
    public final MaterialButton actionButton;

    @NonNull
    public final SwipeRefreshLayout refreshLayout;

    @NonNull
    public final RecyclerView recyclerView;

    public PagedListBinding(@NonNull final LinearLayout container,
                            @NonNull final MaterialButton actionButton,
                            @NonNull final SwipeRefreshLayout refreshLayout,
                            @NonNull final RecyclerView recyclerView) {
        this.container = container;
        this.actionButton = actionButton;
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
    }
}
