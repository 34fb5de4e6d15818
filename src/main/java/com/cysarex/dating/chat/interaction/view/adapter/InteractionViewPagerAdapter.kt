/*
 * Supplies the two pages of the likes and visits pager. The tabs array holds string resource ids
 * in page order, and createFragment maps each id to a new fragment, so page 0 is a LikeFragment
 * and page 1 a VisitFragment.
 */
package com.cysarex.dating.chat.interaction.view.adapter

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.common.BaseBindingFragment
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.interaction.view.LikeFragment
import com.cysarex.dating.chat.interaction.view.VisitFragment

class InteractionViewPagerAdapter(
    fragmentManager: FragmentManager, lifecycle: Lifecycle
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    val tabs: Array<Int> = arrayOf(R.string.likes, R.string.visits)

    override fun getItemCount(): Int {
        return tabs.size
    }

    override fun createFragment(position: Int): BaseBindingFragment<*> {
        // The position indexes tabs directly, so a position outside 0..1 fails on the array before
        // the when. The else branch is reached only if tabs holds an id with no matching fragment.
        return when (tabs[position]) {
            R.string.likes -> LikeFragment()
            R.string.visits -> VisitFragment()
            else -> throw IllegalArgumentException("Fragment not found")
        }
    }

}
