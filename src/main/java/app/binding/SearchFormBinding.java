package app.binding;

import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputEditText;
import com.cysarex.dating.chat.common.view.button.LoadingButton;

public final class SearchFormBinding {
    @NonNull
    public final LoadingButton searchButton;

    @NonNull
    public final TextInputEditText queryInput;

    @NonNull
    public final ListView resultList;

    @NonNull
    public final MaterialToolbar toolbar;

    /**
     * Root comes first, then search button, query input, result list and toolbar in field order.
     * resultList is a ListView, not a RecyclerView as in the other list bindings.
     */
    public SearchFormBinding(@NonNull final ConstraintLayout root,
                             @NonNull final LoadingButton searchButton,
                             @NonNull final TextInputEditText queryInput,
                             @NonNull final ListView resultList,
                             @NonNull final MaterialToolbar toolbar) {
        this.searchButton = searchButton;
        this.queryInput = queryInput;
        this.resultList = resultList;
        this.toolbar = toolbar;
    }
}
