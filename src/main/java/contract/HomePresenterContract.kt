package contract

import com.cysarex.dating.chat.common.model.User

/**
 * What HomeActivity and its tabs ask of the home presenter: the signed-in user and its fields, the
 * badge counts, the rating prompt, and the reloads of the user and of the coins.
 */
interface HomePresenterContract {

    val user: User?

    val userId: String?

    val userAge: Int

    val userLevel: Int

    val userVerified: Boolean?

    fun getNotificationNumberMessage(): Int

    fun getNotificationNumberLike(): Int

    fun getNotificationNumberVisit(): Int

    fun checkValuation(purchaseToken: Int)

    fun sendValuation(userValuationRating: Int, userValuationComment: String?)

    fun refreshCoins(isFromOnBindView: Boolean)

    fun submitValuationStatus(isNonIntegrityValuation: Boolean?, fromStart: Boolean)

    fun onDestroy()
}
