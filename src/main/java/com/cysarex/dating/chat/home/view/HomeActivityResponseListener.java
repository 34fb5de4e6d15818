/*
 * Routes two-argument dialog responses back into HomeActivity. The kind decides whether the pair
 * is a rating response, a coin offer response or a VIP offer response, and each branch casts both
 * arguments to that dialog's types before calling the matching static handler.
 */
package com.cysarex.dating.chat.home.view;

import com.android.billingclient.api.ProductDetails;
import com.cysarex.dating.chat.common.view.dialog.DialogPaymentOfferCoin;
import com.cysarex.dating.chat.common.view.dialog.DialogPaymentOfferVip;
import com.cysarex.dating.chat.common.view.dialog.DialogValuationStarRating;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class HomeActivityResponseListener
implements Function2 {
    public final HomeActivity activity;
    public final int kind;

    public HomeActivityResponseListener(HomeActivity homeActivity, int kind) {
        this.kind = kind;
        this.activity = homeActivity;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        Unit unit = Unit.INSTANCE;
        int kind = this.kind;
        HomeActivity homeActivity = this.activity;
        switch (kind) {
            case 0: {
                // Kind 0 expects a DialogValuationStarRating.ResponseType and an Integer;
                // arguments of any other type throw ClassCastException.
                HomeActivity.onValuationResponse((HomeActivity)homeActivity, (DialogValuationStarRating.ResponseType)first, (Integer)second);
                return unit;
            }
            case 1: {
                HomeActivity.onPaymentOfferCoinResponse((HomeActivity)homeActivity, (DialogPaymentOfferCoin.ResponseType)first, (ProductDetails)second);
                return unit;
            }
            // Any kind other than 0 or 1 is treated as a VIP offer response and must carry a
            // ProductDetails.
            default: {
                HomeActivity.onPaymentOfferVipResponse((HomeActivity)homeActivity, (DialogPaymentOfferVip.ResponseType)first, (ProductDetails)second);
                return unit;
            }
        }
    }
}
