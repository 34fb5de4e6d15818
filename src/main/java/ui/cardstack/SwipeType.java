/*
 * The four card animation kinds SwipeScroller branches on: automatic or manual, each either a
 * swipe away or a return by rewind or cancel.
 */
package ui.cardstack;

public enum SwipeType {
    AutomaticSwipe,
    AutomaticRewind,
    ManualSwipe,
    ManualCancel;

    SwipeType() {}
}
