package app.common;

import android.view.View;

import androidx.recyclerview.widget.c2_2;

/**
 * Keeps a reference to the adapter that was passed in together with the row view.
 */
public final class ItemViewHolder extends c2_2 {

    public static final int DEFAULT_TYPE = 0;

    public final GiftAdapter presenter;

    public ItemViewHolder(GiftAdapter presenter, View view) {
        super(view);
        this.presenter = presenter;
    }
}
