/*
 * Handles taps on a history row. The holder's current adapter position is written into the
 * adapter's positionClick before itemClick is invoked with the user's fields from the Historic
 * captured at bind time. clickType 0 sends "videoCall", and any other value sends "profileView";
 * apart from that action string, the two branches are identical.
 */
package com.cysarex.dating.chat.historic.view.adapter

import android.view.View
import com.cysarex.dating.chat.common.model.Historic

class HistoricItemClickListener(
    val adapter: HistoricAdapter,
    val holder: HistoricAdapter.HistoricAdapterViewHolder,
    val historic: Historic, val clickType: Int
): View.OnClickListener {
    override fun onClick(view: View?) {
        // 0: call button of the item, otherwise: the whole item
        when (clickType) {
            0 -> {
                // absoluteAdapterPosition is RecyclerView.NO_POSITION (-1) when the row is no
                // longer in the adapter. In that case the adapter's getSelected methods return
                // null.
                adapter.positionClick = holder.absoluteAdapterPosition
                // The values passed come from the captured historic, not from
                // items[positionClick]. They can differ if the list changed after binding.
                adapter.itemClick.let { itemClick ->
                    itemClick(
                        "videoCall", historic.user?.userId,
                        historic.user?.userName, historic.user?.userThumb,
                        historic.user?.userAge, historic.user?.userLanguage,
                        historic.user?.userVerified, historic.user?.userOnline
                    )
                }
            }
            else -> {
                adapter.positionClick = holder.absoluteAdapterPosition
                adapter.itemClick.let { itemClick ->
                    itemClick(
                        "profileView", historic.user?.userId,
                        historic.user?.userName, historic.user?.userThumb,
                        historic.user?.userAge, historic.user?.userLanguage,
                        historic.user?.userVerified, historic.user?.userOnline
                    )
                }
            }
        }
    }
}
