/*
 * Holds the views of the visits screen from one inflated layout. bind takes the inflated root,
 * looks up each child by id and passes them to the constructor, which only stores them. getRoot
 * returns the root for the fragment to attach. Unlike the likes binding, these fields already
 * carry the emptyView, loadingView and refreshLayout names, so no extra getters exist.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.cysarex.dating.chat.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;

/**
 * Views of fragment_visit (profile visits): the list with pull-to-refresh, the empty state with its
 * button, the premium headline button and the loading indicator.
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

    @NonNull
    public final RecyclerView visitRv;

    @NonNull
    public final MaterialButton visitEmptyBtnFind;

    @NonNull
    public final MaterialButton visitHeadlinePremiumBtn;

    /**
     * Argument order must follow bind's call. The empty-state find button and the premium button
     * are both MaterialButtons, so swapping them compiles and silently crosses the two fields.
     */
    public FragmentVisitBinding(
            @NonNull final FrameLayout rootView,
            @NonNull final LinearLayout emptyView,
            @NonNull final CircularProgressIndicator loadingView,
            @NonNull final SwipeRefreshLayout refreshLayout,
            @NonNull final RecyclerView visitRv,
            @NonNull final MaterialButton visitEmptyBtnFind,
            @NonNull final MaterialButton visitHeadlinePremiumBtn) {
        this.rootView = rootView;
        this.emptyView = emptyView;
        this.loadingView = loadingView;
        this.refreshLayout = refreshLayout;
        this.visitRv = visitRv;
        this.visitEmptyBtnFind = visitEmptyBtnFind;
        this.visitHeadlinePremiumBtn = visitHeadlinePremiumBtn;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /** Binds a view inflated from fragment_visit. */
    @NonNull
    public static FragmentVisitBinding bind(@NonNull View view) {
        // The root must be a FrameLayout or the cast throws. The ids differ from the field names:
        // visit_empty fills emptyView, visit_loading fills loadingView and visit_progress_srl
        // fills refreshLayout.
        return new FragmentVisitBinding(
                (FrameLayout) view,
                ViewBindings.<LinearLayout>findChildViewById(view, R.id.visit_empty),
                ViewBindings.<CircularProgressIndicator>findChildViewById(view, R.id.visit_loading),
                ViewBindings.<SwipeRefreshLayout>findChildViewById(view, R.id.visit_progress_srl),
                ViewBindings.<RecyclerView>findChildViewById(view, R.id.visit_rv),
                ViewBindings.<MaterialButton>findChildViewById(view, R.id.visit_empty_btn_find),
                ViewBindings.<MaterialButton>findChildViewById(view, R.id.visit_headline_premium_btn));
    }
}
