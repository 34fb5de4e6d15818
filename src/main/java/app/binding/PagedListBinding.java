/*
 * Wraps the online-users layout, whose root is a FrameLayout, with typed fields for the empty
 * state, its button, the pull-to-refresh layout and the list. bind casts the root and finds the
 * four children by id, passing them to the constructor in its parameter order. getRefreshLayout
 * exposes the same SwipeRefreshLayout as videoOnlineProgressSrl, so code using either name works
 * on one view.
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

/**
 * Views of fragment_video_online (users online for video): the empty state with its button, the
 * pull-to-refresh layout and the list. Also read as refreshLayout.
 */
public final class PagedListBinding implements ViewBinding {
    /**
     * This is the view bind received. getRoot returns it unchanged.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LinearLayout videoOnlineEmpty;

    @NonNull
    public final MaterialButton videoOnlineEmptyBtnRandom;

    @NonNull
    public final SwipeRefreshLayout videoOnlineProgressSrl;

    @NonNull
    public final RecyclerView videoOnlineRv;

    /**
     * Each argument lands in the field of the same name. The root stays private and is reached
     * only through getRoot.
     */
    public PagedListBinding(
            @NonNull final FrameLayout rootView,
            @NonNull final LinearLayout videoOnlineEmpty,
            @NonNull final MaterialButton videoOnlineEmptyBtnRandom,
            @NonNull final SwipeRefreshLayout videoOnlineProgressSrl,
            @NonNull final RecyclerView videoOnlineRv) {
        this.rootView = rootView;
        this.videoOnlineEmpty = videoOnlineEmpty;
        this.videoOnlineEmptyBtnRandom = videoOnlineEmptyBtnRandom;
        this.videoOnlineProgressSrl = videoOnlineProgressSrl;
        this.videoOnlineRv = videoOnlineRv;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /** The pull-to-refresh layout. */
    @NonNull
    public SwipeRefreshLayout getRefreshLayout() {
        // Returns the same object as the public field, so refresh state set through either name
        // belongs to one view.
        return videoOnlineProgressSrl;
    }

    /** Binds a view inflated from fragment_video_online. */
    @NonNull
    public static PagedListBinding bind(@NonNull View view) {
        // Casting the root throws ClassCastException if the layout's root is not a FrameLayout.
        // Each child is typed by its explicit type argument, so a view of another class also fails
        // inside bind.
        return new PagedListBinding(
                (FrameLayout) view,
                ViewBindings.<LinearLayout>findChildViewById(view, R.id.video_online_empty),
                ViewBindings.<MaterialButton>findChildViewById(view, R.id.video_online_empty_btn_random),
                ViewBindings.<SwipeRefreshLayout>findChildViewById(view, R.id.video_online_progress_srl),
                ViewBindings.<RecyclerView>findChildViewById(view, R.id.video_online_rv));
    }
}
