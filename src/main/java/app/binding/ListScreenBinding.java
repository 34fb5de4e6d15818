/*
 * Holds the views of a list screen with a toolbar: the RecyclerView, a loading indicator, an empty
 * container with a status text and a retry button, and a divider. The constructor stores the views
 * it is given and finds none itself.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class ListScreenBinding {
    @NonNull
    public final LinearLayout emptyContainer;

    @NonNull
    public final MaterialButton retryButton;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final CircularProgressIndicator loadingIndicator;

    @NonNull
    public final RecyclerView itemList;

    @NonNull
    public final MaterialToolbar toolbar;

    @NonNull
    public final View divider;

    /**
     * Apart from the root, most arguments have distinct types, so a misordered call usually fails
     * to compile. Subtypes are the exception: any view, such as the TextView or the
     * MaterialButton, also fits the View divider parameter.
     */
    public ListScreenBinding(@NonNull final ConstraintLayout root,
                             @NonNull final LinearLayout emptyContainer,
                             @NonNull final MaterialButton retryButton,
                             @NonNull final TextView statusText,
                             @NonNull final CircularProgressIndicator loadingIndicator,
                             @NonNull final RecyclerView itemList,
                             @NonNull final MaterialToolbar toolbar,
                             @NonNull final View divider) {
        this.emptyContainer = emptyContainer;
        this.retryButton = retryButton;
        this.statusText = statusText;
        this.loadingIndicator = loadingIndicator;
        this.itemList = itemList;
        this.toolbar = toolbar;
        this.divider = divider;
    }
}
