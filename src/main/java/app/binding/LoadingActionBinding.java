/*
 * Holds a cancel Button, a LoadingButtonTwo and an icon ImageView of one layout in final fields,
 * all set once by the constructor.
 */
package app.binding;

import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.cysarex.dating.chat.common.view.button.LoadingButtonTwo;

public final class LoadingActionBinding {
    @NonNull
    public final Button cancelButton;

    @NonNull
    public final LoadingButtonTwo loadingButton;

    @NonNull
    public final ImageView iconView;

    /**
     * The arguments map to the fields in the same order: cancel button, loading button, icon. Each
     * has its own type, so a misordered call does not compile.
     */
    public LoadingActionBinding(@NonNull final Button cancelButton,
                                @NonNull final LoadingButtonTwo loadingButton,
                                @NonNull final ImageView iconView) {
        this.cancelButton = cancelButton;
        this.loadingButton = loadingButton;
        this.iconView = iconView;
    }
}
