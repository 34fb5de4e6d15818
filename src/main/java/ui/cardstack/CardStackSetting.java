/*
 * Mutable configuration read by the card-stack code. swipeThreshold is the displacement ratio
 * CardSnapHelper compares against, allowedDirections limits manual swipes, and swipeAnimation and
 * rewindAnimation feed SwipeScroller. Fields start at Java's zero, false and null.
 */
package ui.cardstack;

import android.view.animation.Interpolator;

import java.util.List;

import om.h_2;

public final class CardStackSetting {
    public float dragDistance;
    public float swipeThreshold;
    public Interpolator interpolator;
    public List allowedDirections;
    public float translationRatio;
    public float scaleRatio;
    public boolean swipeable;
    public h_2 overlayCallback;

    public boolean rewindable;
    public om.f_2 rewindAnimation;
    public om.f_2 swipeAnimation;
    public om.g_2 settings;
    public int cardCount;

    public CardStackSetting() {}
}
