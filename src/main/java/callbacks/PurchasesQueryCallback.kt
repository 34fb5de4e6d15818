package callbacks

import com.cysarex.dating.chat.common.view.dialog.DialogWithoutCoins

/** The answer to DialogWithoutCoins: close, or continue to the coin store. */
typealias PurchasesQueryCallback = (DialogWithoutCoins.ResponseType) -> Unit
