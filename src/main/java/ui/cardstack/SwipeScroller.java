/*
 * Drives one card animation of a given SwipeType against a CardStackLayoutManager. d sets the
 * shared state's animation status and, for swipes, passes the top view to the manager's animator.
 * f and c compute the offset, duration and interpolator handed to action.b. e does closing work
 * for rewinds and cancels. Every step reads the manager's setting and state objects, so those
 * objects must be populated before the scroller runs.
 */
package ui.cardstack;

import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.v1_2;
import androidx.recyclerview.widget.x1_2;
import androidx.recyclerview.widget.y1_2;

import com.yuyakaido.android.cardstackview.CardStackLayoutManager;

public final class SwipeScroller extends x1_2 {
    public final SwipeType type;
    public final CardStackLayoutManager layoutManager;

    public SwipeScroller(SwipeType type, CardStackLayoutManager layoutManager) {
        this.type = type;
        this.layoutManager = layoutManager;
    }

    /**
     * Both swipe types set their own animating status and call u on the animator with the top
     * position and the view from T0. AutomaticRewind and ManualCancel both set RewindAnimating and
     * leave the view alone.
     */
    @Override
    public final void d() {
        om.c_2 cardAnimator = this.layoutManager.r;
        CardStackState cardStackState = this.layoutManager.t;
        switch(this.type) {
        case AutomaticSwipe:
            cardStackState.state = AnimationStatus.AutomaticSwipeAnimating;
            View swipeView = this.layoutManager.T0();
            cardAnimator.u(this.layoutManager.t.topPosition, swipeView);
            break;
        case AutomaticRewind:
            cardStackState.state = AnimationStatus.RewindAnimating;
            break;
        case ManualSwipe:
            cardStackState.state = AnimationStatus.ManualSwipeAnimating;
            View view = this.layoutManager.T0();
            cardAnimator.u(this.layoutManager.t.topPosition, view);
            break;
        case ManualCancel:
            cardStackState.state = AnimationStatus.RewindAnimating;
        }

    }

    /**
     * Only AutomaticRewind and ManualCancel act here. For a rewind, w runs first and then j with
     * the top view. Any exception from T0 or j is logged under the CardStackSmoothScroller tag and
     * swallowed, so this step never throws.
     */
    @Override
    public final void e() {
        om.c_2 cardAnimator =  this.layoutManager.r;
        switch(this.type) {
        case AutomaticRewind:
            cardAnimator.w();

            try {
                View topView = this.layoutManager.T0();
                cardAnimator.j(this.layoutManager.t.topPosition, topView);
            } catch (Exception ex) {
                Log.e("CardStackSmoothScroller", "error: " + ex.getMessage());
            }
            break;
        case ManualCancel:
            cardAnimator.t();
        }

    }

    /**
     * Offsets come from the child's translation truncated to int. AutomaticSwipe passes negated
     * direction distances: Left on a 540x800 card gives 1080 and -200.
     */
    @Override
    public final void f(View child, y1_2 state, v1_2 action) {
        int dx = (int)child.getTranslationX();
        int dy = (int)child.getTranslationY();
        om.f_2 settingAnimation;
        int targetX;
        int targetY;
        int duration;
        switch(this.type) {
        case AutomaticSwipe:
            settingAnimation = this.layoutManager.s.swipeAnimation;
            targetX = -this.getHorizontalDistance(settingAnimation);
            targetY = -this.getVerticalDistance(settingAnimation);
            // Both cases read c, so the duration does not depend on a; the same holds for every
            // such switch in this class.
            switch (settingAnimation.a) {
            case 1:
                duration = settingAnimation.c;
                break;
            default:
                duration = settingAnimation.c;
                break;
            }
            action.b(targetX, targetY, duration, settingAnimation.a());
            break;
        case AutomaticRewind:
            settingAnimation = this.layoutManager.s.rewindAnimation;
            switch (settingAnimation.a) {
            case 1:
                duration = settingAnimation.c;
                break;
            default:
                duration = settingAnimation.c;
                break;
            }
            // A rewind passes the child's current translation unchanged, together with the rewind
            // animation's duration.
            action.b(dx, dy, duration, settingAnimation.a());
            break;
        case ManualSwipe:
            // Ten times the current drag, negated: a card dragged to (120, -30) passes (-1200,
            // 300), using the swipe animation's duration.
            targetX = -dx * 10;
            targetY = -dy * 10;
            settingAnimation = this.layoutManager.s.swipeAnimation;
            switch (settingAnimation.a) {
            case 1:
                duration = settingAnimation.c;
                break;
            default:
                duration = settingAnimation.c;
                break;
            }
            action.b(targetX, targetY, duration, settingAnimation.a());
            break;
        case ManualCancel:
            settingAnimation = this.layoutManager.s.rewindAnimation;
            switch (settingAnimation.a) {
            case 1:
                duration = settingAnimation.c;
                break;
            default:
                duration = settingAnimation.c;
                break;
            }
            action.b(dx, dy, duration, settingAnimation.a());
        }

    }

    /**
     * Only AutomaticRewind acts here. It passes the negated distances for the rewind animation's
     * direction and ignores the dx and dy it receives.
     */
    @Override
    public final void c(int dx, int dy, v1_2 action) {
        om.f_2 settingAnimation;
        int targetX;
        int targetY;
        int duration;
        if (this.type == SwipeType.AutomaticRewind) {
            settingAnimation = this.layoutManager.s.rewindAnimation;
            targetX = -this.getHorizontalDistance(settingAnimation);
            targetY = -this.getVerticalDistance(settingAnimation);
            switch (settingAnimation.a) {
            case 1:
                duration = settingAnimation.c;
                break;
            default:
                duration = settingAnimation.c;
                break;
            }
            action.b(targetX, targetY, duration, settingAnimation.a());
        }

    }

    /**
     * Twice the card width toward the animation's direction: Left on width 540 gives -1080, Right
     * gives 1080, and Top or Bottom gives 0.
     */
    public final int getHorizontalDistance(om.f_2 setting) {
        CardStackState state = this.layoutManager.t;
        om.d_2 direction;
        switch(setting.a) {
        case 1:
            direction = setting.b;
            break;
        default:
            direction = setting.b;
            break;
        }

        switch(direction) {
        case Left:
            return 2 * -state.width;
        case Right:
            return 2 * state.width;
        case Top:
        case Bottom:
        default:
            return 0;
        }
    }

    /**
     * Top and Bottom give twice the height, signed: -1600 or 1600 for a height of 800.
     */
    public final int getVerticalDistance(om.f_2 setting) {
        CardStackState state = this.layoutManager.t;
        om.d_2 direction;
        switch(setting.a) {
        case 1:
            direction = setting.b;
            break;
        default:
            direction = setting.b;
            break;
        }

        int toDistance;
        switch(direction) {
        case Left:
        case Right:
            // Left and Right return a quarter of the height at once and skip the doubling, so a
            // sideways swipe still has a small vertical part: 200 for a height of 800, and integer
            // division gives 200 for 801 as well.
            toDistance = state.height / 4;
            return toDistance;
        case Top:
            toDistance = -state.height;
            break;
        case Bottom:
            toDistance = state.height;
            break;
        default:
            return 0;
        }
        return 2 * toDistance;
    }
}
