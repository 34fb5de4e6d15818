/*
 * Decides what happens to the top card of a card stack after a drag and fling. e records absolute
 * fling velocities and returns the top position. d returns the top card only when it is displaced.
 * b compares that card's displacement with swipeThreshold and the velocity class from
 * lastDx/lastDy, then starts either a ManualSwipe or a ManualCancel SwipeScroller. b returns a
 * zero offset in every case, so all movement comes from those scrollers.
 */
package ui.cardstack;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.g2_2;
import androidx.recyclerview.widget.j1_2;
import androidx.recyclerview.widget.x1_2;

import com.yuyakaido.android.cardstackview.CardStackLayoutManager;

public final class CardSnapHelper extends g2_2 {
    /**
     * Absolute fling velocities stored by e and read by b. They are cleared to zero only when a
     * manual swipe starts, so after a cancel they keep the last fling's speeds until e overwrites
     * them.
     */
    public int lastDx;
    public int lastDy;

    /**
     * Returns the top card only when it is off its resting spot. Translations are truncated to
     * int, so a card at 0.7px still counts as 0; a card at 0,0, a missing top view or a different
     * layout manager all give null.
     */
    @Override
    public final View d(j1_2 layoutManager) {
        View snapView;
        if (layoutManager instanceof CardStackLayoutManager) {
            CardStackLayoutManager cardStackLayoutManager = (CardStackLayoutManager)layoutManager;
            View centerView = cardStackLayoutManager.B(cardStackLayoutManager.t.topPosition);
            snapView = centerView != null ? ((int) centerView.getTranslationX() == 0 && (int) centerView.getTranslationY() == 0 ? null : centerView) : null;
        } else {
            snapView = null;
        }

        return snapView;
    }

    /**
     * Starts the scroller that matches the release outcome for the displaced top card, and returns
     * {0, 0} in every case. Nothing happens when the top view is missing or the card sits at 0,0.
     */
    @Override
    public final int[] b(j1_2 layoutManager, View centerView) {
        if (layoutManager instanceof CardStackLayoutManager) {
            CardStackLayoutManager cardStackLayoutManager = (CardStackLayoutManager)layoutManager;
            if (cardStackLayoutManager.B(cardStackLayoutManager.t.topPosition) != null) {
                int distanceX = (int)centerView.getTranslationX();
                int distanceY = (int)centerView.getTranslationY();
                if (distanceX != 0 || distanceY != 0) {
                    // Displacement as a fraction of card size: translationX -270 on a 900-wide
                    // card gives 0.3, which is then compared with swipeThreshold.
                    float xThreshold = (float)Math.abs(distanceX) / (float)centerView.getWidth();
                    float yThreshold = (float)Math.abs(distanceY) / (float)centerView.getHeight();
                    int dxVelocity = this.lastDx;
                    int dyVelocity = this.lastDy;
                    // The larger absolute velocity picks the class: lastDx 1200 and lastDy 300
                    // pass 1200 to fromVelocity.
                    int velocity = dyVelocity >= dxVelocity ? dyVelocity : dxVelocity;
                    om.e_2 velocityType = om.e_2.fromVelocity(velocity);
                    CardStackSetting setting = cardStackLayoutManager.s;
                    CardStackState state = cardStackLayoutManager.t;
                    float swipeThreshold;
                    x1_2 scroller;
                    // A slow fling that stays within the threshold cancels the swipe
                    if (velocityType != om.e_2.Fast
                            && !((swipeThreshold = setting.swipeThreshold) < xThreshold)
                            && !(swipeThreshold < yThreshold)) {
                        // A ratio equal to the threshold counts as within it, so 0.3 against a
                        // threshold of 0.3 still cancels unless the fling is Fast. The cancel
                        // scroller is given the current top position and sets RewindAnimating when
                        // it starts.
                        scroller = new SwipeScroller(SwipeType.ManualCancel, cardStackLayoutManager);
                        scroller.a = state.topPosition;
                        cardStackLayoutManager.R0(scroller);
                    } else if (setting.allowedDirections.contains(state.getSwipeDirection())) {
                        // Reached when the fling is Fast or either ratio exceeds the threshold,
                        // and the direction from getSwipeDirection is in allowedDirections.
                        // nextPosition moves one past the card being swiped.
                        state.nextPosition = state.topPosition + 1;
                        om.d_2 direction = om.d_2.Left;
                        int duration = om.e_2.Normal.duration;
                        Interpolator interpolator = new AccelerateInterpolator();
                        om.f_2 settingAnimation = setting.swipeAnimation;
                        om.d_2 animationDirection;
                        // Both cases assign the same value, so the direction is always carried
                        // over from the current swipeAnimation.
                        switch (settingAnimation.a) {
                            case 1:
                                animationDirection = settingAnimation.b;
                                break;
                            default:
                                animationDirection = settingAnimation.b;
                                break;
                        }
                        // The swipe animation is rebuilt with the same direction but the duration
                        // of the velocity class, so fling speed sets how long the fly-out takes.
                        duration = velocityType.duration;
                        interpolator = settingAnimation.a();
                        setting.swipeAnimation = new om.f_2(animationDirection, duration, interpolator, null);
                        // Clearing the stored velocities means a later release without a new fling
                        // is classed from zero speed.
                        this.lastDx = 0;
                        this.lastDy = 0;
                        scroller = new SwipeScroller(SwipeType.ManualSwipe, cardStackLayoutManager);
                        scroller.a = state.topPosition;
                        cardStackLayoutManager.R0(scroller);
                    } else {
                        // A drag in a disallowed direction is cancelled even when it is fast or
                        // far, and lastDx/lastDy are left unchanged on this path.
                        scroller = new SwipeScroller(SwipeType.ManualCancel, cardStackLayoutManager);
                        scroller.a = state.topPosition;
                        cardStackLayoutManager.R0(scroller);
                    }
                }
            }
        }

        return new int[2];
    }

    /**
     * Stores absolute velocities for b, so -1500 and 400 become 1500 and 400. Returns the top
     * position for a CardStackLayoutManager and -1 for any other layout manager.
     */
    @Override
    public final int e(j1_2 layoutManager, int velocityX, int velocityY) {
        this.lastDx = Math.abs(velocityX);
        this.lastDy = Math.abs(velocityY);
        if (layoutManager instanceof CardStackLayoutManager) {
            CardStackLayoutManager cardStackLayoutManager = (CardStackLayoutManager)layoutManager;
            return cardStackLayoutManager.t.topPosition;
        }

        return -1;
    }
}
