/*
 * Wraps the conversations layout, whose root is a FrameLayout, with typed fields for the empty
 * state, its button, the pull-to-refresh layout and the list. bind casts the root and finds the
 * four children by id for the constructor. getEmptyView and getRefreshLayout return the same
 * objects as messageEmpty and messageProgressSrl, so either name reaches one view.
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
 * Views of fragment_message (the conversations tab): the empty state with its button, the pull-to-refresh
 * layout and the list. Also read as emptyView and refreshLayout.
 */
public final class RefreshListBinding implements ViewBinding {
    /**
     * This is the view bind received. getRoot returns it unchanged.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LinearLayout messageEmpty;

    @NonNull
    public final MaterialButton messageEmptyBtnFind;

    @NonNull
    public final SwipeRefreshLayout messageProgressSrl;

    @NonNull
    public final RecyclerView messageRv;

    /**
     * Each argument lands in the field of the same name. The root stays private and is reached
     * only through getRoot.
     */
    public RefreshListBinding(
            @NonNull final FrameLayout rootView,
            @NonNull final LinearLayout messageEmpty,
            @NonNull final MaterialButton messageEmptyBtnFind,
            @NonNull final SwipeRefreshLayout messageProgressSrl,
            @NonNull final RecyclerView messageRv) {
        this.rootView = rootView;
        this.messageEmpty = messageEmpty;
        this.messageEmptyBtnFind = messageEmptyBtnFind;
        this.messageProgressSrl = messageProgressSrl;
        this.messageRv = messageRv;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /** The empty state. */
    @NonNull
    public LinearLayout getEmptyView() {
        // Returns the same object as messageEmpty, so showing or hiding it through either name
        // changes one view.
        return messageEmpty;
    }

    /** The pull-to-refresh layout. */
    @NonNull
    public SwipeRefreshLayout getRefreshLayout() {
        // Returns the same object as messageProgressSrl, so refresh state set through either name
        // belongs to one view.
        return messageProgressSrl;
    }

    /** Binds a view inflated from fragment_message. */
    @NonNull
    public static RefreshListBinding bind(@NonNull View view) {
        // Casting the root throws ClassCastException if the layout's root is not a FrameLayout.
        // Each child is typed by its explicit type argument, so a view of another class also fails
        // inside bind. Lookups follow the constructor's parameter order.
        return new RefreshListBinding(
                (FrameLayout) view,
                ViewBindings.<LinearLayout>findChildViewById(view, R.id.message_empty),
                ViewBindings.<MaterialButton>findChildViewById(view, R.id.message_empty_btn_find),
                ViewBindings.<SwipeRefreshLayout>findChildViewById(view, R.id.message_progress_srl),
                ViewBindings.<RecyclerView>findChildViewById(view, R.id.message_rv));
    }
}
