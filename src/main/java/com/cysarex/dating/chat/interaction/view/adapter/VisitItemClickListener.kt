package com.cysarex.dating.chat.interaction.view.adapter

import android.view.View
import com.cysarex.dating.chat.common.model.Visit

/** A tap on a visit row or on its advert button: the row's visit goes to the adapter's click handler. */
class VisitItemClickListener(private val holder: VisitAdapter.VisitsAdapterViewHolder, private val visit: Visit) : View.OnClickListener {

    constructor(visit: Visit, holder: VisitAdapter.VisitsAdapterViewHolder) : this(holder, visit)

    override fun onClick(v: View?) {
        holder.bindVisit(visit)
    }
}
