/*
 * Wraps the profile-edit layout with a save LoadingButton, a text input, a ListView and a toolbar
 * under a ConstraintLayout root. inflate creates the layout with no parent and passes it to bind.
 * bind casts the root, finds the four children by id and hands them to the constructor in its
 * parameter order, and getRoot returns that same root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.cysarex.dating.chat.R;
import com.cysarex.dating.chat.common.view.button.LoadingButton;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Views of activity_profile_edit_modify: the toolbar, the text input, the list of choices (a ListView)
 * and the save button.
 */
public final class SearchFormBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LoadingButton profileEditModifyBtnSave;

    @NonNull
    public final TextInputEditText profileEditModifyInput;

    /**
     * A plain ListView, not a RecyclerView, so it takes a ListAdapter such as an ArrayAdapter.
     */
    @NonNull
    public final ListView profileEditModifyList;

    @NonNull
    public final MaterialToolbar profileEditModifyToolbar;

    public SearchFormBinding(
            @NonNull final ConstraintLayout rootView,
            @NonNull final LoadingButton profileEditModifyBtnSave,
            @NonNull final TextInputEditText profileEditModifyInput,
            @NonNull final ListView profileEditModifyList,
            @NonNull final MaterialToolbar profileEditModifyToolbar) {
        this.rootView = rootView;
        this.profileEditModifyBtnSave = profileEditModifyBtnSave;
        this.profileEditModifyInput = profileEditModifyInput;
        this.profileEditModifyList = profileEditModifyList;
        this.profileEditModifyToolbar = profileEditModifyToolbar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SearchFormBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the XML root's layout params are not applied.
        // The caller must attach getRoot itself, for example through setContentView.
        return bind(inflater.inflate(R.layout.activity_profile_edit_modify, null, false));
    }

    /** Binds a view inflated from activity_profile_edit_modify. */
    @NonNull
    public static SearchFormBinding bind(@NonNull View view) {
        // Casting the root throws ClassCastException if the layout's root is not a
        // ConstraintLayout. Each explicit type argument makes a child of another class fail inside
        // bind as well.
        return new SearchFormBinding(
                (ConstraintLayout) view,
                ViewBindings.<LoadingButton>findChildViewById(view, R.id.profile_edit_modify_btn_save),
                ViewBindings.<TextInputEditText>findChildViewById(view, R.id.profile_edit_modify_input),
                ViewBindings.<ListView>findChildViewById(view, R.id.profile_edit_modify_list),
                ViewBindings.<MaterialToolbar>findChildViewById(view, R.id.profile_edit_modify_toolbar));
    }
}
