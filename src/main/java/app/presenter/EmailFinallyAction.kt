/*
 * Hides the e-mail screen's loading indicator whatever the index, and does nothing if owner.model
 * is null.
 */
package app.presenter

import com.cysarex.dating.chat.settings.view.SettingsEmailActivity
import io.reactivex.rxjava3.functions.Action

class EmailFinallyAction(
    @JvmField val owner: ModelPresenter,
    @JvmField val index: Int
) : Action {

    override fun run() {
        (owner.model as SettingsEmailActivity?)?.showLoading(false)
    }
}
