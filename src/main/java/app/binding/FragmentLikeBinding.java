/*
 * Holds the views of the likes screen found in one inflated layout, so the fragment reaches each
 * view by field rather than by looking up its id. bind takes the inflated root, finds each child
 * by its id and hands all of them to the constructor, which only stores them. getRoot gives the
 * root back for the fragment to attach, and two getters return two of the fields under other
 * names. Nothing here changes a view.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.cysarex.dating.chat.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;

/**
 * Views of fragment_like (likes received): the list with pull-to-refresh, the empty state, the premium
 * headline and the loading indicator. Also read as emptyView and refreshLayout.
 */
public final class FragmentLikeBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LinearLayout likeEmpty;

    @NonNull
    public final MaterialButton likeEmptyBtnFind;

    @NonNull
    public final LinearLayout likeHeadlinePremium;

    @NonNull
    public final MaterialButton likeHeadlinePremiumBtn;

    @NonNull
    public final TextView likeHeadlinePremiumSubtitle;

    @NonNull
    public final TextView likeHeadlinePremiumTitle;

    @NonNull
    public final SwipeRefreshLayout likeProgressSrl;

    @NonNull
    public final RecyclerView likeRv;

    @NonNull
    public final CircularProgressIndicator loadingView;

    /**
     * Parameters come in the same order as bind's arguments. Two LinearLayouts, two
     * MaterialButtons and two TextViews share a type, so swapping a pair still compiles but stores
     * the wrong view in each field.
     */
    public FragmentLikeBinding(
            @NonNull final FrameLayout rootView,
            @NonNull final LinearLayout likeEmpty,
            @NonNull final MaterialButton likeEmptyBtnFind,
            @NonNull final LinearLayout likeHeadlinePremium,
            @NonNull final MaterialButton likeHeadlinePremiumBtn,
            @NonNull final TextView likeHeadlinePremiumSubtitle,
            @NonNull final TextView likeHeadlinePremiumTitle,
            @NonNull final SwipeRefreshLayout likeProgressSrl,
            @NonNull final RecyclerView likeRv,
            @NonNull final CircularProgressIndicator loadingView) {
        this.rootView = rootView;
        this.likeEmpty = likeEmpty;
        this.likeEmptyBtnFind = likeEmptyBtnFind;
        this.likeHeadlinePremium = likeHeadlinePremium;
        this.likeHeadlinePremiumBtn = likeHeadlinePremiumBtn;
        this.likeHeadlinePremiumSubtitle = likeHeadlinePremiumSubtitle;
        this.likeHeadlinePremiumTitle = likeHeadlinePremiumTitle;
        this.likeProgressSrl = likeProgressSrl;
        this.likeRv = likeRv;
        this.loadingView = loadingView;
    }

    /**
     * This is the view the fragment attaches, and every other field is a descendant of it.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /** The empty state. */
    @NonNull
    public LinearLayout getEmptyView() {
        // This is the same object as likeEmpty, so showing or hiding it through either name
        // changes one view.
        return likeEmpty;
    }

    /** The pull-to-refresh layout. */
    @NonNull
    public SwipeRefreshLayout getRefreshLayout() {
        // Returns the likeProgressSrl field itself, not a separate layout.
        return likeProgressSrl;
    }

    /** Binds a view inflated from fragment_like. */
    @NonNull
    public static FragmentLikeBinding bind(@NonNull View view) {
        // The root is cast to FrameLayout, so the layout's top element must be one or this throws
        // ClassCastException. Each child is found with findChildViewById under the given view. The
        // like_loading id fills loadingView.
        return new FragmentLikeBinding(
                (FrameLayout) view,
                ViewBindings.<LinearLayout>findChildViewById(view, R.id.like_empty),
                ViewBindings.<MaterialButton>findChildViewById(view, R.id.like_empty_btn_find),
                ViewBindings.<LinearLayout>findChildViewById(view, R.id.like_headline_premium),
                ViewBindings.<MaterialButton>findChildViewById(view, R.id.like_headline_premium_btn),
                ViewBindings.<TextView>findChildViewById(view, R.id.like_headline_premium_subtitle),
                ViewBindings.<TextView>findChildViewById(view, R.id.like_headline_premium_title),
                ViewBindings.<SwipeRefreshLayout>findChildViewById(view, R.id.like_progress_srl),
                ViewBindings.<RecyclerView>findChildViewById(view, R.id.like_rv),
                ViewBindings.<CircularProgressIndicator>findChildViewById(view, R.id.like_loading));
    }
}
