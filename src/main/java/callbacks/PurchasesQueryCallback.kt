package callbacks

import com.cysarex.dating.chat.common.view.dialog.DialogWithoutCoins

/** What a no-coins dialog reports: its close image (CLOSE) or its button (CONTINUE). */
typealias PurchasesQueryCallback = (DialogWithoutCoins.ResponseType) -> Unit
