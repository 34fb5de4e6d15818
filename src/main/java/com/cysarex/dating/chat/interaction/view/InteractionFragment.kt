/*
 * Hosts the likes and visits pages in a ViewPager2 with tabs. The pager adapter's tabs list feeds
 * both the tab titles and the badge choice. The mediator names each tab from it, and on each page
 * change the page titled with the likes string resets the like badge, while any other page resets
 * the visit badge on HomeActivity.
 */
package com.cysarex.dating.chat.interaction.view

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.cysarex.dating.chat.R
import com.cysarex.dating.chat.home.view.HomeActivity
import com.cysarex.dating.chat.interaction.view.adapter.InteractionViewPagerAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * The interaction tab of Home: the likes and visits pages under two tabs. Opening a page clears its
 * badge count on the bottom navigation.
 */
class InteractionFragment : Fragment(R.layout.fragment_interaction) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val pager = view.findViewById<ViewPager2>(R.id.interaction_pager)
        // childFragmentManager and the view lifecycle tie the pages to this fragment's view.
        val pagerAdapter = InteractionViewPagerAdapter(childFragmentManager, viewLifecycleOwner.lifecycle)
        pager.adapter = pagerAdapter
        TabLayoutMediator(view.findViewById<TabLayout>(R.id.interaction_tabs), pager) { tab, position ->
            tab.text = getString(pagerAdapter.tabs[position])
        }.attach()
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Outside HomeActivity no badge is reset.
                val home = activity as? HomeActivity ?: return
                if (pagerAdapter.tabs[position] == R.string.likes) home.resetLikeBadge() else home.resetVisitBadge()
            }
        })
    }
}
