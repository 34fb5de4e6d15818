// Stand-in for CardStackView (com.yuyakaido.android:card-stack-view, not served), part of a small working replacement:
// the top card's position and how far it is moved from rest.
package com.yuyakaido.android.cardstackview;

public final class CardStackState {
    public int width;
    public int height;
    public int topPosition;
    public int dx;
    public int dy;
    /** True while a swipe, rewind or cancel animation runs. */
    public boolean animating;

    /** The larger axis wins, and ties go vertical. For example, dx=5 and dy=-5 gives Top. */
    public Direction getSwipeDirection() {
        return Math.abs(dy) < Math.abs(dx) ? (dx < 0 ? Direction.Left : Direction.Right) : (dy < 0 ? Direction.Top : Direction.Bottom);
    }

    /**
     * Drag relative to half the card on the dominant axis, capped at 1; ties use the horizontal axis. For example,
     * dx=100 on width 400 gives 0.5.
     */
    public float getSwipeRatio() {
        boolean vertical = Math.abs(dx) < Math.abs(dy);
        int distance = vertical ? dy : dx;
        float size = vertical ? height : width;
        return size == 0 ? 0.0f : Math.min(Math.abs(distance) / (size / 2.0f), 1.0f);
    }
}
