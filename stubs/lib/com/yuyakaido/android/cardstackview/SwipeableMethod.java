// Stand-in for CardStackView (com.yuyakaido.android:card-stack-view, not served), part of a small working replacement:
// how cards may be swiped: by code (swipe()/rewind()) and by finger, or not at all.
package com.yuyakaido.android.cardstackview;

public enum SwipeableMethod {
    AutomaticAndManual,
    None;

    boolean canSwipe() {
        return this == AutomaticAndManual;
    }
}
