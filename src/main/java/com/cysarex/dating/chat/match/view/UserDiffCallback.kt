package com.cysarex.dating.chat.match.view

/**
 * Compares the items of the old list with the items of the new list.
 *
 * @property old the old list of items
 * @property new the new list of items
 */
class UserDiffCallback(private val old: List<Any>, private val new: List<Any>) {
    /**
     * Identity and content use the same equals check, so an item whose content changed is treated
     * as a different item rather than an update.
     */
    fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return old[oldItemPosition] == new[newItemPosition]
    }

    fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return old[oldItemPosition] == new[newItemPosition]
    }

    fun getNewListSize(): Int {
        return new.size
    }

    fun getOldListSize(): Int {
        return old.size
    }
}
