/*
 * Routes a click on the visits screen: click type 0 opens VipActivity from the fragment's
 * activity, and every other value asks the fragment to select its match tab.
 */
package com.cysarex.dating.chat.interaction.view

import android.content.Intent
import android.view.View
import com.cysarex.dating.chat.store.vip.view.VipActivity

class VisitClickListener(private val fragment: VisitFragment, private val clickType: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (clickType) {
            0 -> {
                fragment.startActivity(Intent(fragment.requireActivity(), VipActivity::class.java))
            }

            else -> {
                fragment.selectMatchTab()
            }
        }
    }

}
