/*
 * Receives the result of the star-rating comment dialog and sends the comment for the stored
 * valuation id through the home presenter.
 */
package com.cysarex.dating.chat.home.view

import com.cysarex.dating.chat.common.view.dialog.DialogValuationStarRatingComment
import home.HomePresenter

class HomeCommentCallback(
    val activity: HomeActivity,
    val valuationId: Int
) : (DialogValuationStarRatingComment.ResponseType, String?) -> Unit {
    override fun invoke(p1: DialogValuationStarRatingComment.ResponseType, p2: String?) {
        // Only CONTINUE with a non-empty comment sends anything; any other response, a null
        // comment or an empty string sends no valuation.
        when (p1) {
            DialogValuationStarRatingComment.ResponseType.CONTINUE -> {
                if (p2 != null && p2.length > 0) {
                    (activity.presenter as HomePresenter)
                        .sendValuation(
                            valuationId,
                            p2
                        )
                }
            }
        }
    }
}
