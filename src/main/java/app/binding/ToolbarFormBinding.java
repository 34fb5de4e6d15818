/*
 * Wraps the help layout, whose root is a LinearLayout, with its send LoadingButton, message input
 * and toolbar. inflate builds the layout without a parent and hands it to bind. bind casts the
 * root and finds the three children by id for the constructor, and getRoot returns the root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.cysarex.dating.chat.R;
import com.cysarex.dating.chat.common.view.button.LoadingButton;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Views of activity_help: the toolbar, the message input and its send button.
 */
public final class ToolbarFormBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LoadingButton helpBtn;

    @NonNull
    public final TextInputEditText helpInput;

    @NonNull
    public final MaterialToolbar helpToolbar;

    public ToolbarFormBinding(
            @NonNull final LinearLayout rootView,
            @NonNull final LoadingButton helpBtn,
            @NonNull final TextInputEditText helpInput,
            @NonNull final MaterialToolbar helpToolbar) {
        this.rootView = rootView;
        this.helpBtn = helpBtn;
        this.helpInput = helpInput;
        this.helpToolbar = helpToolbar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ToolbarFormBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means the XML root's layout params are dropped, so the caller must attach
        // getRoot itself.
        return bind(inflater.inflate(R.layout.activity_help, null, false));
    }

    /** Binds a view inflated from activity_help. */
    @NonNull
    public static ToolbarFormBinding bind(@NonNull View view) {
        // Casting the root throws ClassCastException if the layout's root is not a LinearLayout. A
        // child that does not match its type argument fails inside bind the same way.
        return new ToolbarFormBinding(
                (LinearLayout) view,
                ViewBindings.<LoadingButton>findChildViewById(view, R.id.help_btn),
                ViewBindings.<TextInputEditText>findChildViewById(view, R.id.help_input),
                ViewBindings.<MaterialToolbar>findChildViewById(view, R.id.help_toolbar));
    }
}
