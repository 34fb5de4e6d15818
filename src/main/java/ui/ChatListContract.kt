/*
 * Declares both sides of the match tab. ChatListFragment is what the presenter and its response
 * handlers call to show or append pages of users, the empty state, progress, the photo and
 * no-coins dialogs, messages and the call screen. ChatListContract is what the fragment calls on
 * its presenter. ProfileView and ProfilePresenter are other names for these same two interfaces,
 * so code written against either pair shares one contract.
 */
package ui

import app.common.ConnectionListener
import app.common.Destroyable
import com.cysarex.dating.chat.common.model.AgoraIo
import com.cysarex.dating.chat.common.model.Call
import com.cysarex.dating.chat.common.model.CallConfig
import com.cysarex.dating.chat.common.model.Coin
import com.cysarex.dating.chat.common.model.Historic
import com.cysarex.dating.chat.common.model.Story
import com.cysarex.dating.chat.common.model.User

/** The match tab as its presenter and the response handlers see it. */
interface ChatListFragment : ConnectionListener {
    fun showUsers(page: Int, users: ArrayList<User>)
    fun appendUsers(page: Int, users: ArrayList<User>)
    fun showEmptyState()
    fun setProgressVisible(visible: Boolean)
    fun showAddPhotoDialog(message: String?, thumb: String?)
    fun showDialogWithoutCoins(coinThumb: String?, coins: Int?, coinsForMinute: Int?)
    fun openCallScreen(agoraIo: AgoraIo?, call: Call?, config: CallConfig?, coin: Coin?, historic: Historic?, story: Story?, user: User?)
    fun showMessage(message: String?)
    fun showToast(message: String?)
}

/** The match tab's presenter as the fragment sees it. */
interface ChatListContract : Destroyable {
    fun dislikeUser(userId: String)
}

typealias ProfileView = ChatListFragment

typealias ProfilePresenter = ChatListContract
