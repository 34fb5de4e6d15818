/*
 * Forwards each rating change on a RatingBar to DialogValuationStarRating, together with a Button
 * captured at construction.
 */
package com.cysarex.dating.chat.common.view.dialog;

import android.widget.Button;
import android.widget.RatingBar;

public final class DialogValuationRatingListener
implements RatingBar.OnRatingBarChangeListener {
    public final Button button;
    public final DialogValuationStarRating dialog;

    public DialogValuationRatingListener(DialogValuationStarRating dialog, Button button) {
        this.dialog = dialog;
        this.button = button;
    }

    @Override
    public final void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // The rating and fromUser arguments are not passed on; the handler gets only the dialog,
        // the button and the RatingBar.
        DialogValuationStarRating.onRatingChanged(this.dialog, this.button, ratingBar);
    }
}
