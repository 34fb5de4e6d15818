package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.cysarex.dating.chat.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;

/**
 * Views of fragment_visit (profile visits) that the presenters reach: the empty state, the
 * pull-to-refresh layout and the loading indicator.
 */
public final class FragmentVisitBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LinearLayout emptyView;

    @NonNull
    public final CircularProgressIndicator loadingView;

    @NonNull
    public final SwipeRefreshLayout refreshLayout;

    public FragmentVisitBinding(
            @NonNull final FrameLayout rootView,
            @NonNull final LinearLayout emptyView,
            @NonNull final CircularProgressIndicator loadingView,
            @NonNull final SwipeRefreshLayout refreshLayout) {
        this.rootView = rootView;
        this.emptyView = emptyView;
        this.loadingView = loadingView;
        this.refreshLayout = refreshLayout;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /** Binds a view inflated from fragment_visit. */
    @NonNull
    public static FragmentVisitBinding bind(@NonNull View view) {
        return new FragmentVisitBinding(
                (FrameLayout) view,
                ViewBindings.<LinearLayout>findChildViewById(view, R.id.visit_empty),
                ViewBindings.<CircularProgressIndicator>findChildViewById(view, R.id.visit_loading),
                ViewBindings.<SwipeRefreshLayout>findChildViewById(view, R.id.visit_progress_srl));
    }
}
