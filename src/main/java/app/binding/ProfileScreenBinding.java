/*
 * Wraps the own-profile layout with typed fields for its twelve child views, each found by id
 * below a ConstraintLayout root. bind casts the root and finds each child, passing them to the
 * constructor in its parameter order. The constructor stores them one to one, and getRoot hands
 * back the root.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.cysarex.dating.chat.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

/**
 * Views of fragment_profile (own profile tab): the toolbar and its title, the avatar with the
 * verified mark, name, id and premium label, the edit/likes/stories buttons, the section titles
 * and the list.
 */
public final class ProfileScreenBinding implements ViewBinding {
    /**
     * This is the view bind received. getRoot returns it unchanged.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MaterialButton profileBtnEdit;

    @NonNull
    public final MaterialButton profileBtnLiked;

    @NonNull
    public final MaterialButton profileBtnStory;

    /**
     * Found under profile_img_checked. profileImgIcon is the other ImageView, so only the id tells
     * the two apart.
     */
    @NonNull
    public final ImageView profileImgChecked;

    @NonNull
    public final ImageView profileImgIcon;

    @NonNull
    public final TextView profilePremium;

    @NonNull
    public final RecyclerView profileRvList;

    @NonNull
    public final MaterialToolbar profileToolbar;

    /**
     * A TextView found by its own id, separate from profileToolbar.
     */
    @NonNull
    public final TextView profileToolbarTitle;

    /**
     * profileTxtId and profileTxtName are both TextViews. Only the ids profile_txt_id and
     * profile_txt_name keep them apart.
     */
    @NonNull
    public final TextView profileTxtId;

    @NonNull
    public final TextView profileTxtName;

    @NonNull
    public final LinearLayout profileViewTitles;

    /**
     * Three MaterialButtons, two ImageViews and four TextViews share types, so swapping two
     * arguments of the same type compiles. For example, passing the name TextView where
     * profileTxtId is expected would show the name in the id's place. Keep the order given.
     */
    public ProfileScreenBinding(
            @NonNull final ConstraintLayout rootView,
            @NonNull final MaterialButton profileBtnEdit,
            @NonNull final MaterialButton profileBtnLiked,
            @NonNull final MaterialButton profileBtnStory,
            @NonNull final ImageView profileImgChecked,
            @NonNull final ImageView profileImgIcon,
            @NonNull final TextView profilePremium,
            @NonNull final RecyclerView profileRvList,
            @NonNull final MaterialToolbar profileToolbar,
            @NonNull final TextView profileToolbarTitle,
            @NonNull final TextView profileTxtId,
            @NonNull final TextView profileTxtName,
            @NonNull final LinearLayout profileViewTitles) {
        this.rootView = rootView;
        this.profileBtnEdit = profileBtnEdit;
        this.profileBtnLiked = profileBtnLiked;
        this.profileBtnStory = profileBtnStory;
        this.profileImgChecked = profileImgChecked;
        this.profileImgIcon = profileImgIcon;
        this.profilePremium = profilePremium;
        this.profileRvList = profileRvList;
        this.profileToolbar = profileToolbar;
        this.profileToolbarTitle = profileToolbarTitle;
        this.profileTxtId = profileTxtId;
        this.profileTxtName = profileTxtName;
        this.profileViewTitles = profileViewTitles;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /** Binds a view inflated from fragment_profile. */
    @NonNull
    public static ProfileScreenBinding bind(@NonNull View view) {
        // Lookups are listed in the constructor's parameter order, which is also the alphabetical
        // order of the ids. Adding a new view at its alphabetical place in both keeps them
        // aligned. Casting the root throws ClassCastException if the layout's root is not a
        // ConstraintLayout, and a child of another class than its type argument fails inside bind
        // the same way.
        return new ProfileScreenBinding(
                (ConstraintLayout) view,
                ViewBindings.<MaterialButton>findChildViewById(view, R.id.profile_btn_edit),
                ViewBindings.<MaterialButton>findChildViewById(view, R.id.profile_btn_liked),
                ViewBindings.<MaterialButton>findChildViewById(view, R.id.profile_btn_story),
                ViewBindings.<ImageView>findChildViewById(view, R.id.profile_img_checked),
                ViewBindings.<ImageView>findChildViewById(view, R.id.profile_img_icon),
                ViewBindings.<TextView>findChildViewById(view, R.id.profile_premium),
                ViewBindings.<RecyclerView>findChildViewById(view, R.id.profile_rv_list),
                ViewBindings.<MaterialToolbar>findChildViewById(view, R.id.profile_toolbar),
                ViewBindings.<TextView>findChildViewById(view, R.id.profile_toolbar_title),
                ViewBindings.<TextView>findChildViewById(view, R.id.profile_txt_id),
                ViewBindings.<TextView>findChildViewById(view, R.id.profile_txt_name),
                ViewBindings.<LinearLayout>findChildViewById(view, R.id.profile_view_titles));
    }
}
