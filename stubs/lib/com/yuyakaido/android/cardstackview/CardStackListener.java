// Stand-in for CardStackView (com.yuyakaido.android:card-stack-view, not served), part of a small working replacement:
// what happens to the cards. Positions are adapter positions.
package com.yuyakaido.android.cardstackview;

import android.view.View;

public interface CardStackListener {
    void onCardDragging(Direction direction, float ratio);

    void onCardSwiped(Direction direction);

    void onCardRewound();

    void onCardCanceled();

    void onCardAppeared(int position, View view);

    void onCardDisappeared(int position, View view);
}
