package com.cysarex.dating.chat.match.view

import androidx.recyclerview.widget.DiffUtil

/**
 * Compares the items of the old list with the items of the new list.
 *
 * @property old the old list of items
 * @property new the new list of items
 */
class UserDiffCallback(private val old: List<Any>, private val new: List<Any>) : DiffUtil.Callback() {
    /**
     * Identity and content use the same equals check, so an item whose content changed is treated
     * as a different item rather than an update.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return old[oldItemPosition] == new[newItemPosition]
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return old[oldItemPosition] == new[newItemPosition]
    }

    override fun getNewListSize(): Int {
        return new.size
    }

    override fun getOldListSize(): Int {
        return old.size
    }
}
