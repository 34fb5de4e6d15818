/*
 * Turns off a loading indicator on one of many screens when run as an RxJava Action. ClickRunnable
 * holds a presenter typed as Any and an integer code. run() uses the code to choose the presenter
 * class to cast to and reads that presenter's view. Only when the view is non-null does it cast
 * the view to the matching screen and hide its progress indicator or stop its pull-to-refresh
 * spinner. A presenter whose view has been cleared makes run() do nothing, while a presenter that
 * does not match the code throws ClassCastException.
 */
package app.chat.listeners

import android.view.View
import app.common.ErrorHandler as BasePresenter
import app.chat.presenter.ChatListPresenter
import com.cysarex.dating.chat.historic.view.HistoricFragment
import com.cysarex.dating.chat.interaction.view.ILikeActivity
import com.cysarex.dating.chat.interaction.view.LikeFragment
import com.cysarex.dating.chat.interaction.view.VisitFragment
import com.cysarex.dating.chat.login.email.view.LoginActivity
import com.cysarex.dating.chat.login.email.view.LoginRecoverActivity
import com.cysarex.dating.chat.main.view.MainActivity
import com.cysarex.dating.chat.message.view.MessageFragment
import com.cysarex.dating.chat.nearby.view.NearbyActivity
import com.cysarex.dating.chat.profile.profile.view.ProfileEditModifyActivity
import com.cysarex.dating.chat.register.email.view.RegisterNameFragment
import com.cysarex.dating.chat.register.google.view.RegisterGoogleNameFragment
import com.cysarex.dating.chat.settings.view.SettingsActivity
import com.cysarex.dating.chat.settings.view.SettingsBlockedActivity
import com.cysarex.dating.chat.settings.view.SettingsBlurVideoActivity
import com.cysarex.dating.chat.settings.view.SettingsDeleteAccountActivity
import com.cysarex.dating.chat.settings.view.SettingsPasswordActivity
import com.cysarex.dating.chat.store.vip.view.VipActivity
import com.cysarex.dating.chat.storie.view.StoryActivity
import com.cysarex.dating.chat.storie.view.StoryViewActivity
import com.cysarex.dating.chat.video.online.view.VideoOnlineFragment
import io.reactivex.rxjava3.functions.Action
import googleregisterpresenter.RegisterGooglePresenter
import chat.interaction.presenter.LikePresenter
import chat.interaction.presenter.LikePresenter2
import chat.interaction.presenter.VisitPresenter
import loginpresenter.LoginPresenter
import loginpresenter.RecoverPresenter
import app.auth.google.GoogleLoginPresenter
import chat.message.MatchListPresenter
import app.nearby.NearbyPresenter
import app.profile.ProfileEditPresenter
import app.register.presenter.NamePresenterImpl
import app.presenter.BlurVideoPresenter
import app.presenter.SettingsBlockedPresenter
import app.presenter.StatePresenter
import app.presenter.UserPresenter
import app.presenter.ViewPresenter
import app.stories.StoryPresenter
import app.stories.StoryVideoPresenter
import app.presenter.VideoOnlinePresenter
import vipstore.VipPresenter

/**
 * presenter and type are fixed at construction and exposed as JVM fields, and the two must agree:
 * for example, type 4 needs a LoginPresenter whose view, when set, is a LoginActivity.
 */
class ClickRunnable(@JvmField val presenter: Any, @JvmField val type: Int) : Action {
    /**
     * Casts the presenter once and its view at most twice. It returns nothing, so a presenter,
     * view or code that don't match show up only as a thrown ClassCastException.
     */
    override fun run() {
        // Codes 0 to 20 each name one presenter class. Any other value, negatives included, falls
        // to the else branch and is treated as a VideoOnlinePresenter.
        when (type) {
            0 -> {
                // This needs the full name because the bare name UserPresenter resolves to the
                // imported app.presenter.UserPresenter: in Kotlin an explicit import takes
                // priority over a class in the same package. Code 17 relies on that import.
                val p: app.chat.listeners.UserPresenter = presenter as app.chat.listeners.UserPresenter
                val view = p.view
                // The view is null after the presenter is torn down (UserPresenter.onDestroy sets
                // it to null), so this check keeps a late callback away from a destroyed screen.
                // The safe calls also skip the step when binding is null.
                if (view != null) {
                    (view as HistoricFragment).binding?.refreshLayout?.isRefreshing =
                        false
                }
            }

            1 -> {
                val p: LikePresenter = presenter as LikePresenter
                val view = p.view
                if (view != null) {
                    (view as ILikeActivity).showLoading(false)
                }
            }

            2 -> {
                val p: LikePresenter2 = presenter as LikePresenter2
                val view = p.view
                // Types 2 and 3 hide the loading view (8 the empty view) and also stop the pull-to-refresh spinner.
                if (view != null) {
                    (view as LikeFragment).binding?.loadingView?.visibility =
                        View.GONE
                }
                // Each step reads and null-checks p.view again on its own, so either step is
                // skipped whenever the view is gone.
                val view2 = p.view
                if (view2 != null) {
                    (view2 as LikeFragment).binding?.refreshLayout?.isRefreshing =
                        false
                }
            }

            3 -> {
                val p: VisitPresenter = presenter as VisitPresenter
                val view = p.view
                if (view != null) {
                    val v = view as VisitFragment
                    v.binding?.loadingView?.visibility = View.GONE
                }
                val view2 = p.view
                if (view2 != null) {
                    val v = view2 as VisitFragment
                    v.binding?.refreshLayout?.isRefreshing = false
                }
            }

            4 -> {
                val p: LoginPresenter = presenter as LoginPresenter
                val view = p.view
                if (view != null) {
                    val v = view as LoginActivity
                    v.showLoading(false)
                }
            }

            5 -> {
                val p: RecoverPresenter = presenter as RecoverPresenter
                val view = p.view
                if (view != null) {
                    val v = view as LoginRecoverActivity
                    v.showLoading(false)
                }
            }

            6 -> {
                val p: GoogleLoginPresenter = presenter as GoogleLoginPresenter
                val view = p.view
                if (view != null) {
                    val v = view as MainActivity
                    v.showLoading(false)
                }
            }

            7 -> {
                // Code 7 calls setProgressVisible on the view with the type the presenter gives it
                // and casts to no screen class, so it accepts whatever view that presenter holds.
                val p = presenter as ChatListPresenter
                val view = p.view
                if (view != null) {
                    view.setProgressVisible(false)
                }
            }

            8 -> {
                // Code 8 only stops the refresh spinner on MessageFragment and leaves any other
                // loading view as it is.
                val p = presenter as MatchListPresenter
                val view2 = p.view
                if (view2 != null) {
                    val v = view2 as MessageFragment
                    v.binding?.refreshLayout?.isRefreshing = false
                }
            }

            9 -> {
                val p = presenter as NearbyPresenter
                val view = p.view
                if (view != null) {
                    val v = view as NearbyActivity
                    v.showLoading(false)
                }
            }

            10 -> {
                val p = presenter as ProfileEditPresenter
                val view = p.view
                if (view != null) {
                    val v = view as ProfileEditModifyActivity
                    // Profile editing clears a save-specific indicator through setSaveLoading
                    // rather than a general loading state.
                    v.setSaveLoading(false)
                }
            }

            11 -> {
                // Codes 11 and 12 both call setLoading(false), on the email and the Google
                // registration name fragments.
                val p = presenter as NamePresenterImpl
                val view = p.view
                if (view != null) {
                    val v = view as RegisterNameFragment
                    v.setLoading(false)
                }
            }

            12 -> {
                val p = presenter as RegisterGooglePresenter
                val view = p.view
                if (view != null) {
                    val v = view as RegisterGoogleNameFragment
                    v.setLoading(false)
                }
            }

            13 -> {
                val p = presenter as SettingsBlockedPresenter
                val view = p.view
                if (view != null) {
                    val v = view as SettingsBlockedActivity
                    v.showLoading(false)
                }
            }

            14 -> {
                val p = presenter as BlurVideoPresenter
                val view = p.view
                if (view != null) {
                    val v = view as SettingsBlurVideoActivity
                    // Code 14 clears its indicator with hideLoading() instead of
                    // showLoading(false).
                    v.hideLoading()
                }
            }

            15 -> {
                val p = presenter as ViewPresenter
                val view = p.view
                if (view != null) {
                    val v = view as SettingsDeleteAccountActivity
                    v.showLoading(false)
                }
            }

            16 -> {
                val p = presenter as StatePresenter
                val view = p.view
                if (view != null) {
                    val v = view as SettingsPasswordActivity
                    v.showLoading(false)
                }
            }

            17 -> {
                // This resolves to the imported app.presenter.UserPresenter, not the same-package
                // class that code 0 names in full.
                val p = presenter as UserPresenter
                val view = p.view
                if (view != null) {
                    val v = view as SettingsActivity
                    v.showLoading(false)
                }
            }

            18 -> {
                val p = presenter as VipPresenter
                val view = p.view
                if (view != null) {
                    val v = view as VipActivity
                    v.showLoading(false)
                }
            }

            19 -> {
                val p = presenter as StoryPresenter
                val view = p.view
                if (view != null) {
                    val v = view as StoryActivity
                    v.showLoading(false)
                }
            }

            20 -> {
                val p = presenter as StoryVideoPresenter
                val view = p.view
                if (view != null) {
                    val v = view as StoryViewActivity
                    v.showLoading(false)
                }
            }

            else -> {
                // This is the fallback for every code not listed. Passing any other presenter with
                // such a code throws ClassCastException here.
                val p: VideoOnlinePresenter = presenter as VideoOnlinePresenter
                val view = p.view
                if (view != null) {
                    (view as VideoOnlineFragment).binding?.refreshLayout?.isRefreshing =
                        false
                }
            }
        }
    }
}
