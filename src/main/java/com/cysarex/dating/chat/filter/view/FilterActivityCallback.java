/*
 * Pairs a FilterActivity with a kind value under the wc.a_2 interface; the class itself declares
 * only a constructor.
 */
package com.cysarex.dating.chat.filter.view;

public final class FilterActivityCallback
implements wc.a_2 {
    public final int kind;
    public final FilterActivity activity;

    public FilterActivityCallback(FilterActivity filterActivity, int kind) {
        this.kind = kind;
        this.activity = filterActivity;
    }
}
