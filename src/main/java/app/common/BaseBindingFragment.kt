/*
 * Base fragment that inflates its layout through Fragment(layoutId), turns the created view into a
 * typed binding with the supplied bind function, and calls subclass hooks at fixed lifecycle
 * points. onAttach logs a screen-view analytics event and onCreate calls setupObservers.
 * onViewCreated may hide the toolbar, then creates the binding, registers an options menu and
 * calls setupViews. The binding is nulled in onDestroyView, so subclasses can read it only between
 * onViewCreated and onDestroyView. onDestroy also forwards to the view model's onDestroy.
 */
package app.common

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.annotation.LayoutRes
import androidx.annotation.MenuRes
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import logging.AppLog
import com.google.firebase.analytics.FirebaseAnalytics
import androidx.appcompat.app.AppCompatActivity

abstract class BaseBindingFragment <T: Any> (@LayoutRes layoutId: Int, private val bind: (View) -> T) : Fragment(layoutId) {

    abstract fun getViewModel(): Destroyable
    @MenuRes open fun getMenuResId(): Int? = null
    abstract fun setupObservers()
    abstract fun setupViews()
    open fun isToolbarVisible(): Boolean? = false
    /**
     * Non-null only while the view exists: set in onViewCreated and cleared in onDestroyView and
     * onDestroy.
     */
    var binding: T? = null
        private set
    private var firebaseAnalytics: FirebaseAnalytics? = null
    private var viewCreated: Boolean? = false

    open fun handleMenuItem(item: MenuItem): Boolean = false

    /**
     * Throws if the fragment is detached or its activity is not an AppCompatActivity.
     */
    fun setupToolbar(idTitle: Int?, showBack: Boolean) {
        // A null id hides the whole action bar. In both cases the up arrow follows showBack and
        // the title is cleared.
        if (idTitle != null) {
            (activity as AppCompatActivity).supportActionBar?.setHomeAsUpIndicator(idTitle)
        } else {
            (activity as AppCompatActivity).supportActionBar?.hide()
        }
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(showBack)
        (activity as AppCompatActivity).supportActionBar?.setTitle(null)
    }

    fun resetViewCreated() {
        viewCreated = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        // Runtime class name, so each subclass reports itself under its own name as both screen
        // name and screen class.
        val className: String = this::class.java.simpleName
        with(Bundle()) {
            putString(FirebaseAnalytics.Param.SCREEN_NAME, className)
            putString(FirebaseAnalytics.Param.SCREEN_CLASS, className)
            firebaseAnalytics?.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, this)
            AppLog.logger.i("FirebaseAnalytics", "Tela aberta: $className")
        }
    }

    /**
     * Final, so every subclass gets setupObservers here, once per fragment instance and before any
     * view or binding exists.
     */
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.window?.setBackgroundDrawable(null)
        setupObservers()
    }

    override fun onDestroy() {
        binding = null
        // The view model is torn down only with the fragment, not with its view, so it outlives
        // view recreation.
        getViewModel().onDestroy()
        super.onDestroy()
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Compared with false, so a null result leaves the toolbar as it is.
        if (isToolbarVisible() == false) {
            setupToolbar(null, false)
        }
        // Assigned before setupViews so that setupViews can read binding.
        binding = bind(view)
        // The provider is tied to viewLifecycleOwner, so it is removed when the view is destroyed
        // and added again on the next onViewCreated.
        if (getMenuResId() != null) {
            (requireActivity() as MenuHost).addMenuProvider(
                object : MenuProvider {
                    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                        getMenuResId()?.let { menuInflater.inflate(it, menu) }
                    }
                    override fun onMenuItemSelected(menuItem: MenuItem) = handleMenuItem(menuItem)
                },
                viewLifecycleOwner
            )
        }
        setupViews()
        viewCreated = true
    }
}
