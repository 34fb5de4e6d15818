/*
 * Mutable drag and animation state shared by the snap helper and the scroller: card size, top and
 * next positions, drag offset and animation status.
 */
package ui.cardstack;

public final class CardStackState {
    public int width;
    public int height;
    public AnimationStatus state;
    public int topPosition;
    public float progress;
    public int dx;
    public int dy;
    public int nextPosition;

    /**
     * Horizontal is chosen only when |dx| is strictly greater than |dy|. A tie, including 0,0,
     * counts as vertical, and dy 0 then reports Bottom.
     */
    public final om.d_2 getSwipeDirection() {
        return Math.abs(this.dy) < Math.abs(this.dx) ? (this.dx < 0.0F ? om.d_2.Left : om.d_2.Right) : (this.dy < 0.0F ? om.d_2.Top : om.d_2.Bottom);
    }

    /**
     * Drag along the dominant axis divided by half the card size, capped at 1: dx 135 on width 540
     * gives 135/270 = 0.5. Here a tie counts as horizontal, the opposite of getSwipeDirection.
     */
    public final float getSwipeRatio() {
        boolean vertical = Math.abs(this.dx) < Math.abs(this.dy);
        int distance = vertical ? this.dy : this.dx;
        float size = vertical ? (float) this.height : (float) this.width;
        return Math.min((float) Math.abs(distance) / (size / 2.0F), 1.0F);
    }
}
