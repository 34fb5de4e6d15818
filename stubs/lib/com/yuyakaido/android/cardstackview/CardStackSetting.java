// Stand-in for CardStackView (com.yuyakaido.android:card-stack-view, not served), part of a small working replacement:
// the settings the layout manager reads, written by the app.
package com.yuyakaido.android.cardstackview;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.List;

public final class CardStackSetting {
    public StackFrom stackFrom = StackFrom.None;
    public int visibleCount = 3;
    /** dp between stacked cards (unused with StackFrom.None). */
    public float translationInterval = 8.0f;
    /** Scale of each card relative to the one above it. */
    public float scaleInterval = 0.95f;
    /** Fraction of the card's half size a finger must drag it for the card to leave. */
    public float swipeThreshold = 0.3f;
    /** Rotation, in degrees, of a card dragged its full width. */
    public float maxDegree = 20.0f;
    public List<Direction> directions = Direction.HORIZONTAL;
    public boolean canScrollHorizontal = true;
    public boolean canScrollVertical = true;
    public SwipeableMethod swipeableMethod = SwipeableMethod.AutomaticAndManual;
    public AnimationSetting swipeAnimationSetting = new SwipeAnimationSetting.Builder().build();
    public AnimationSetting rewindAnimationSetting =
            new SwipeAnimationSetting(Direction.Bottom, Duration.Normal.duration, new DecelerateInterpolator());
    public Interpolator overlayInterpolator = new LinearInterpolator();
}
