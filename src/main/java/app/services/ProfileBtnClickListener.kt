package app.services

import android.app.Activity
import android.content.Intent
import com.cysarex.dating.chat.common.view.dialog.DialogWithoutCoins
import com.cysarex.dating.chat.store.coin.view.CoinActivity

/**
 * The no-coins dialog's answer on the profile and story screens (kind 15): CONTINUE opens the coin
 * store, CLOSE only closes.
 */
class ProfileBtnClickListener(val kind: Int, val activity: Activity, val coins: Int?) : (DialogWithoutCoins.ResponseType) -> Unit {
    override fun invoke(response: DialogWithoutCoins.ResponseType) {
        if (response == DialogWithoutCoins.ResponseType.CONTINUE) {
            activity.startActivity(Intent(activity, CoinActivity::class.java))
        }
    }
}
