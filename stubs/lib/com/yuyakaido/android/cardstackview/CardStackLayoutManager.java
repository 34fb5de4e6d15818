// Stand-in for CardStackView (com.yuyakaido.android:card-stack-view, not served), part of a small working replacement:
// the layout manager. It lays out the top card and up to visibleCount - 1 cards under it, moves the top card with the
// finger (scrolling) and by animation, and reports to the CardStackListener. smoothScrollToPosition(top + 1) swipes
// the top card away, smoothScrollToPosition(p) with p < top rewinds to card p.
package com.yuyakaido.android.cardstackview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class CardStackLayoutManager extends RecyclerView.LayoutManager {
    private final CardStackListener listener;
    private final CardStackSetting setting = new CardStackSetting();
    private final CardStackState state = new CardStackState();

    public CardStackLayoutManager(Context context, CardStackListener listener) {
        this.listener = listener;
    }

    public CardStackSetting getCardStackSetting() {
        return setting;
    }

    public CardStackState getCardStackState() {
        return state;
    }

    public int getTopPosition() {
        return state.topPosition;
    }

    /** The top card's view, or null when every card is swiped. */
    public View getTopView() {
        return findViewByPosition(state.topPosition);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /** A whole new data set starts again from its first card. */
    @Override
    public void onItemsChanged(RecyclerView view) {
        state.topPosition = 0;
    }

    /** Cards removed before the top one move it down with them. */
    @Override
    public void onItemsRemoved(RecyclerView view, int positionStart, int itemCount) {
        if (positionStart < state.topPosition) {
            state.topPosition -= Math.min(itemCount, state.topPosition - positionStart);
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State rvState) {
        boolean first = getChildCount() == 0;
        update(recycler);
        View top = getTopView();
        // Arguments go position first here; the library's listener takes the view first.
        if (first && top != null) listener.onCardAppeared(state.topPosition, top);
    }

    private void update(RecyclerView.Recycler recycler) {
        state.width = getWidth();
        state.height = getHeight();
        detachAndScrapAttachedViews(recycler);
        int last = Math.min(state.topPosition + setting.visibleCount, getItemCount()) - 1;
        // deepest card first, so the top card is drawn last, above the others
        for (int position = last; position >= state.topPosition; position--) {
            View child = recycler.getViewForPosition(position);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            layoutDecoratedWithMargins(child, getPaddingLeft(), getPaddingTop(),
                    getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            // Cards under the top one only shrink here by scaleInterval per level, and stackFrom
            // and translationInterval are ignored. No direction overlay fades either. The library
            // offsets the stacked cards and fades the overlays as a card is dragged.
            int depth = position - state.topPosition;
            float scale = depth == 0 ? 1.0f : (float) Math.pow(setting.scaleInterval, depth);
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setTranslationX(depth == 0 ? state.dx : 0);
            child.setTranslationY(depth == 0 ? state.dy : 0);
            child.setRotation(depth == 0 && state.width > 0 ? setting.maxDegree * state.dx / state.width : 0);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        return setting.swipeableMethod.canSwipe() && setting.canScrollHorizontal && !state.animating;
    }

    @Override
    public boolean canScrollVertically() {
        return setting.swipeableMethod.canSwipe() && setting.canScrollVertical && !state.animating;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State rvState) {
        return drag(-dx, 0, recycler) ? dx : 0;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State rvState) {
        return drag(0, -dy, recycler) ? dy : 0;
    }

    private boolean drag(int dx, int dy, RecyclerView.Recycler recycler) {
        if (state.animating || state.topPosition >= getItemCount()) return false;
        state.dx += dx;
        state.dy += dy;
        update(recycler);
        listener.onCardDragging(state.getSwipeDirection(), state.getSwipeRatio());
        return true;
    }

    /** When the finger lets go: the card leaves if dragged past the threshold in an allowed direction, else goes back. */
    @Override
    public void onScrollStateChanged(int scrollState) {
        if (scrollState != RecyclerView.SCROLL_STATE_IDLE || state.animating || (state.dx == 0 && state.dy == 0)) return;
        Direction direction = state.getSwipeDirection();
        if (state.getSwipeRatio() >= setting.swipeThreshold && setting.directions.contains(direction)) {
            // A finger swipe here always animates at Normal duration; the library picks the
            // duration from the fling velocity.
            swipe(new SwipeAnimationSetting(direction, Duration.Normal.duration, setting.swipeAnimationSetting.getInterpolator()));
        } else {
            animate(0, 0, setting.rewindAnimationSetting, () -> listener.onCardCanceled());
        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView view, RecyclerView.State rvState, int position) {
        if (state.animating || !setting.swipeableMethod.canSwipe()) return;
        if (position == state.topPosition + 1 && state.topPosition < getItemCount()) {
            swipe(setting.swipeAnimationSetting);
        } else if (position >= 0 && position < state.topPosition) {
            rewind(position);
        }
    }

    private void swipe(AnimationSetting animation) {
        View top = getTopView();
        if (top != null) listener.onCardDisappeared(state.topPosition, top);
        Direction direction = animation.getDirection();
        int toX = direction == Direction.Left ? -2 * state.width : direction == Direction.Right ? 2 * state.width : 0;
        int toY = direction == Direction.Top ? -2 * state.height : direction == Direction.Bottom ? 2 * state.height : state.height / 4;
        animate(toX, toY, animation, () -> {
            state.topPosition++;
            state.dx = 0;
            state.dy = 0;
            requestLayout();
            listener.onCardSwiped(direction);
            View next = findViewByPosition(state.topPosition);
            if (next != null) listener.onCardAppeared(state.topPosition, next);
        });
    }

    /** The card comes back from the rewind setting's direction. */
    private void rewind(int position) {
        Direction from = setting.rewindAnimationSetting.getDirection();
        state.topPosition = position;
        state.dx = from == Direction.Left ? -2 * state.width : from == Direction.Right ? 2 * state.width : 0;
        state.dy = from == Direction.Top ? -2 * state.height : from == Direction.Bottom ? 2 * state.height : 0;
        requestLayout();
        animate(0, 0, setting.rewindAnimationSetting, () -> {
            listener.onCardRewound();
            View top = getTopView();
            if (top != null) listener.onCardAppeared(state.topPosition, top);
        });
    }

    /** Moves the top card from where it is to (toX, toY); the end action runs once it is there. */
    private void animate(int toX, int toY, AnimationSetting animation, Runnable end) {
        int fromX = state.dx;
        int fromY = state.dy;
        state.animating = true;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(animation.getDuration());
        animator.setInterpolator(animation.getInterpolator());
        animator.addUpdateListener(a -> {
            float f = (float) a.getAnimatedValue();
            state.dx = Math.round(fromX + (toX - fromX) * f);
            state.dy = Math.round(fromY + (toY - fromY) * f);
            View top = getTopView();
            if (top != null) {
                top.setTranslationX(state.dx);
                top.setTranslationY(state.dy);
                top.setRotation(state.width > 0 ? setting.maxDegree * state.dx / state.width : 0);
            }
            if (toX != 0 || toY != 0) listener.onCardDragging(state.getSwipeDirection(), state.getSwipeRatio());
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator a) {
                state.animating = false;
                end.run();
            }
        });
        animator.start();
    }
}
