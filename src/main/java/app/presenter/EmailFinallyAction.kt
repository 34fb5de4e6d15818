package app.presenter

import com.cysarex.dating.chat.settings.view.SettingsEmailActivity

class EmailFinallyAction(
    @JvmField val owner: ModelPresenter,
    @JvmField val index: Int
) : gn.a_2 {

    /**
     * Every index behaves the same: only the loading indicator is hidden.
     */
    override fun run() {
        (owner.model as SettingsEmailActivity?)?.showLoading(false)
    }
}
