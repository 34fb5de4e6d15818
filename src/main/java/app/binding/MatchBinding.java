/*
 * Binds the match screen layout. bind finds every required child by id in a fixed order, and only
 * when all are present does it cast the root to ConstraintLayout and build the binding. The first
 * missing id stops the chain and is reported by its resource name. The resulting fields give the
 * screen's code the card stack, the empty, offline and loading views, the toolbar and the action
 * buttons. bind needs seventeen ids, four of which belong to views the constructor does not take,
 * so the layout must keep all seventeen for binding to succeed.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.cysarex.dating.chat.R;
import com.yuyakaido.android.cardstackview.CardStackView;

/**
 * Views of the match screen. like, message, nope and return are all FloatingActionButtons, and
 * emptyFilter, call and retry are all MaterialButtons. Their constructor order is
 * therefore checked only by position, not by type.
 */
public final class MatchBinding implements ViewBinding {
    /**
     * This is the view bind received, cast to ConstraintLayout. getRoot returns it unchanged.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Comes from the id home_toolbar_title rather than a match_ id, so it follows that id in the
     * layout.
     */
    @NonNull
    public final TextView toolbarTitle;

    @NonNull
    public final CardStackView cardStackView;

    /**
     * Found under the id match_empty. emptyFilterButton comes from match_empty_btn_filter.
     */
    @NonNull
    public final LinearLayout emptyLayout;

    @NonNull
    public final MaterialButton emptyFilterButton;

    /**
     * Found under match_fab_call but typed as MaterialButton, not FloatingActionButton. If the
     * view's class changes in the layout, this type must change too, or bind throws
     * ClassCastException.
     */
    @NonNull
    public final MaterialButton callButton;

    @NonNull
    public final FloatingActionButton likeButton;

    @NonNull
    public final FloatingActionButton messageButton;

    @NonNull
    public final FloatingActionButton nopeButton;

    @NonNull
    public final FloatingActionButton returnButton;

    /**
     * Found under match_internet. retryButton comes from match_internet_btn_update, and
     * progressIndicator comes from match_progressbar.
     */
    @NonNull
    public final LinearLayout internetLayout;

    @NonNull
    public final MaterialButton retryButton;

    @NonNull
    public final CircularProgressIndicator progressIndicator;

    /**
     * Found under match_toolbar. toolbarTitle is a separate field found by its own id.
     */
    @NonNull
    public final MaterialToolbar toolbar;

    /**
     * Stores every argument as given, with no lookup or null check of its own, so any guarantee
     * that a view is present comes from bind. Adding a view means a new parameter, a new field and
     * a new lookup in bind, kept at matching positions.
     */
    public MatchBinding(@NonNull final ConstraintLayout rootView,
                        @NonNull final TextView toolbarTitle,
                        @NonNull final CardStackView cardStackView,
                        @NonNull final LinearLayout emptyLayout,
                        @NonNull final MaterialButton emptyFilterButton,
                        @NonNull final MaterialButton callButton,
                        @NonNull final FloatingActionButton likeButton,
                        @NonNull final FloatingActionButton messageButton,
                        @NonNull final FloatingActionButton nopeButton,
                        @NonNull final FloatingActionButton returnButton,
                        @NonNull final LinearLayout internetLayout,
                        @NonNull final MaterialButton retryButton,
                        @NonNull final CircularProgressIndicator progressIndicator,
                        @NonNull final MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.toolbarTitle = toolbarTitle;
        this.cardStackView = cardStackView;
        this.emptyLayout = emptyLayout;
        this.emptyFilterButton = emptyFilterButton;
        this.callButton = callButton;
        this.likeButton = likeButton;
        this.messageButton = messageButton;
        this.nopeButton = nopeButton;
        this.returnButton = returnButton;
        this.internetLayout = internetLayout;
        this.retryButton = retryButton;
        this.progressIndicator = progressIndicator;
        this.toolbar = toolbar;
    }

    /**
     * Returns the same view object that was passed to bind, typed as ConstraintLayout so callers
     * need no cast.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Each lookup sits inside the previous one's null check, so views are checked strictly in the
     * written order and the first missing one decides the error. Nothing is built until all
     * seventeen views are found.
     */
    @NonNull
    public static MatchBinding bind(@NonNull View view) {
        // id holds the id being looked up and is reassigned just before each lookup. When a check
        // fails, it still names the failing view for the message at the end.
        int id = R.id.dialog_coin_continue_gender_btn_button_store;
        // The cast runs before the null check, so a view with this id but of another class throws
        // ClassCastException here instead of the NullPointerException below. This button is
        // required but not handed to the constructor.
        Button dialogCoinContinueGenderBtnButtonStore = (Button) ViewBindings.findChildViewById(view, R.id.dialog_coin_continue_gender_btn_button_store);
        if (dialogCoinContinueGenderBtnButtonStore != null) {
            id = R.id.dialog_coin_continue_gender_txt_title;
            // This view is also required without being passed on. Removing either dialog view from
            // the layout makes bind throw with that view's id name.
            TextView dialogCoinContinueGenderTxtTitle = (TextView) ViewBindings.findChildViewById(view, R.id.dialog_coin_continue_gender_txt_title);
            if (dialogCoinContinueGenderTxtTitle != null) {
                id = R.id.home_toolbar_title;
                // Becomes toolbarTitle, the constructor's second argument after the root.
                TextView homeToolbarTitle = (TextView) ViewBindings.findChildViewById(view, R.id.home_toolbar_title);
                if (homeToolbarTitle != null) {
                    id = R.id.match_card_stack_view;
                    CardStackView matchCardStackView = (CardStackView) ViewBindings.findChildViewById(view, R.id.match_card_stack_view);
                    if (matchCardStackView != null) {
                        id = R.id.match_empty;
                        LinearLayout matchEmpty = (LinearLayout) ViewBindings.findChildViewById(view, R.id.match_empty);
                        if (matchEmpty != null) {
                            id = R.id.match_empty_btn_filter;
                            MaterialButton matchEmptyBtnFilter = (MaterialButton) ViewBindings.findChildViewById(view, R.id.match_empty_btn_filter);
                            if (matchEmptyBtnFilter != null) {
                                id = R.id.match_fab_call;
                                MaterialButton matchFabCall = (MaterialButton) ViewBindings.findChildViewById(view, R.id.match_fab_call);
                                if (matchFabCall != null) {
                                    id = R.id.match_fab_disabled;
                                    // Required but not passed to the constructor. A layout without
                                    // match_fab_disabled makes bind throw, even though no field
                                    // refers to that view.
                                    FloatingActionButton matchFabDisabled = (FloatingActionButton) ViewBindings.findChildViewById(view, R.id.match_fab_disabled);
                                    if (matchFabDisabled != null) {
                                        id = R.id.match_fab_like;
                                        // From here to match_fab_return, the four
                                        // FloatingActionButtons are found in the order the
                                        // constructor takes them: like, message, nope, return.
                                        FloatingActionButton matchFabLike = (FloatingActionButton) ViewBindings.findChildViewById(view, R.id.match_fab_like);
                                        if (matchFabLike != null) {
                                            id = R.id.match_fab_message;
                                            FloatingActionButton matchFabMessage = (FloatingActionButton) ViewBindings.findChildViewById(view, R.id.match_fab_message);
                                            if (matchFabMessage != null) {
                                                id = R.id.match_fab_nope;
                                                FloatingActionButton matchFabNope = (FloatingActionButton) ViewBindings.findChildViewById(view, R.id.match_fab_nope);
                                                if (matchFabNope != null) {
                                                    id = R.id.match_fab_return;
                                                    FloatingActionButton matchFabReturn = (FloatingActionButton) ViewBindings.findChildViewById(view, R.id.match_fab_return);
                                                    if (matchFabReturn != null) {
                                                        id = R.id.match_internet;
                                                        LinearLayout matchInternet = (LinearLayout) ViewBindings.findChildViewById(view, R.id.match_internet);
                                                        if (matchInternet != null) {
                                                            id = R.id.match_internet_btn_update;
                                                            // Becomes retryButton, so the id's btn_update name
                                                            // and the field name differ.
                                                            MaterialButton matchInternetBtnUpdate = (MaterialButton) ViewBindings.findChildViewById(view, R.id.match_internet_btn_update);
                                                            if (matchInternetBtnUpdate != null) {
                                                                id = R.id.match_progressbar;
                                                                CircularProgressIndicator matchProgressbar = (CircularProgressIndicator) ViewBindings.findChildViewById(view, R.id.match_progressbar);
                                                                if (matchProgressbar != null) {
                                                                    id = R.id.match_toolbar;
                                                                    MaterialToolbar matchToolbar = (MaterialToolbar) ViewBindings.findChildViewById(view, R.id.match_toolbar);
                                                                    if (matchToolbar != null) {
                                                                        id = R.id.match_view_edit_filter;
                                                                        // This is the last lookup. Like the two dialog views
                                                                        // and match_fab_disabled, it must exist but is not
                                                                        // passed on, so once it is found every required view
                                                                        // is present.
                                                                        LinearLayout matchViewEditFilter = (LinearLayout) ViewBindings.findChildViewById(view, R.id.match_view_edit_filter);
                                                                        if (matchViewEditFilter != null) {
                                                                            // the root view must be a ConstraintLayout
                                                                            ConstraintLayout root = (ConstraintLayout) view;
                                                                            // The arguments follow the constructor's parameter
                                                                            // order, which is the lookup order minus the four
                                                                            // views not passed. For example, matchFabCall sits
                                                                            // between matchEmptyBtnFilter and matchFabLike in
                                                                            // both.
                                                                            return new MatchBinding(root,
                                                                                    homeToolbarTitle,
                                                                                    matchCardStackView,
                                                                                    matchEmpty,
                                                                                    matchEmptyBtnFilter,
                                                                                    matchFabCall,
                                                                                    matchFabLike,
                                                                                    matchFabMessage,
                                                                                    matchFabNope,
                                                                                    matchFabReturn,
                                                                                    matchInternet,
                                                                                    matchInternetBtnUpdate,
                                                                                    matchProgressbar,
                                                                                    matchToolbar);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a failed check, because every success path returns above.
        // getResourceName turns the saved id into its full package:type/entry name, so a missing
        // match_fab_like ends the message with id/match_fab_like. Only the first missing view is
        // reported; a second one shows up only after the first is restored.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
