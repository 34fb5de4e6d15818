package app.services

import android.content.Intent
import callbacks.PurchasesQueryCallback
import com.cysarex.dating.chat.common.view.dialog.DialogWithoutCoins
import com.cysarex.dating.chat.store.coin.view.CoinActivity
import com.cysarex.dating.chat.video.online.view.VideoOnlineFragment

/**
 * The online list's answer to the no-coins dialog ([type] 19): continue opens the coin store,
 * told how many coins the user has ([coins]); close does nothing.
 */
class DialogCallback(val type: Int, val fragment: VideoOnlineFragment, val coins: Int?) : PurchasesQueryCallback {

    override fun invoke(response: DialogWithoutCoins.ResponseType) {
        if (response == DialogWithoutCoins.ResponseType.CONTINUE) {
            val activity = fragment.activity ?: return
            val intent = Intent(activity, CoinActivity::class.java)
            intent.putExtra("key_coin_quantity", coins)
            fragment.startActivity(intent)
        }
    }
}
