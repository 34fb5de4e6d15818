/*
 * Adapts a BaseBindingFragment to MenuProvider: creating the menu clears it and inflates the
 * fragment's resource when getMenuResId is non-null, and item selection is passed to
 * handleMenuItem.
 */
package app.common

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.core.view.MenuProvider

class MenuProviderAdapter(
    private val host: BaseBindingFragment<*>
) : MenuProvider {
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        return host.handleMenuItem(menuItem)
    }

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        menu.clear()
        host.getMenuResId()?.let { menuInflater.inflate(it, menu) }
    }
}
