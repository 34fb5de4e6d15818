// Stand-in for CardStackView (com.yuyakaido.android:card-stack-view, not served), part of a small working replacement:
// how an automatic swipe or a rewind moves the card.
package com.yuyakaido.android.cardstackview;

import android.view.animation.Interpolator;

public interface AnimationSetting {
    Direction getDirection();

    int getDuration();

    Interpolator getInterpolator();
}
