/*
 * RecyclerView view holder that keeps the item view together with a GiftAdapter reference, so code
 * handling the item can reach that adapter.
 */
package app.common;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemViewHolder extends RecyclerView.ViewHolder {

    public static final int DEFAULT_TYPE = 0;

    public final GiftAdapter presenter;

    public ItemViewHolder(GiftAdapter presenter, View view) {
        super(view);
        this.presenter = presenter;
    }
}
