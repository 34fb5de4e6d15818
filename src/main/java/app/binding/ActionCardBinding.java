/*
 * Holds a card layout's action button, icon and message text in final fields that the constructor
 * sets once.
 */
package app.binding;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class ActionCardBinding {
    @NonNull
    public final Button actionButton;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final TextView messageText;

    /**
     * Arguments are stored as given. Nothing here finds views or checks them, so each field holds
     * whatever view the caller passed.
     */
    public ActionCardBinding(@NonNull final ConstraintLayout root,
                             @NonNull final Button actionButton,
                             @NonNull final ImageView iconView,
                             @NonNull final TextView messageText) {
        this.actionButton = actionButton;
        this.iconView = iconView;
        this.messageText = messageText;
    }
}
