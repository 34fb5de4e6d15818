package app.common

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import app.view.q_2

class MenuProviderAdapter(
    private val host: BaseBindingFragment
) : q_2 {
    override fun c(menuItem: MenuItem): Boolean {
        return host.handleMenuItem(menuItem)
    }

    override fun d(menu: Menu, menuInflater: MenuInflater) {
        // Clearing first stops repeated creation from stacking items; a null menuResId leaves the
        // menu empty.
        menu.clear()
        host.menuResId?.let { menuInflater.inflate(it, menu) }
    }
}
