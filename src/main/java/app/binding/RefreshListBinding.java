package app.binding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.button.MaterialButton;

public final class RefreshListBinding {
    @NonNull
    public final LinearLayout container;

    @NonNull
    public final MaterialButton actionButton;

    @NonNull
    public final SwipeRefreshLayout refreshLayout;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * There is no separate root parameter: container is the first argument and a stored field. The
     * order is container, action button, refresh layout, recycler view.
     */
    public RefreshListBinding(@NonNull final LinearLayout container,
                              @NonNull final MaterialButton actionButton,
                              @NonNull final SwipeRefreshLayout refreshLayout,
                              @NonNull final RecyclerView recyclerView) {
        this.container = container;
        this.actionButton = actionButton;
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
    }
}
