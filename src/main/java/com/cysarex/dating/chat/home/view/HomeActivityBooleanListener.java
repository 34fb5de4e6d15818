/*
 * Adapts a Kotlin one-argument function for HomeActivity. It unboxes a Boolean and hands it, with
 * the captured activity and callback, to one of two static handlers picked by kind.
 */
package com.cysarex.dating.chat.home.view;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class HomeActivityBooleanListener
implements Function1 {
    public final Function1 callback;
    public final HomeActivity activity;
    public final int kind;

    public HomeActivityBooleanListener(Function1 callback, HomeActivity activity, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object value) {
        Unit unit = Unit.INSTANCE;
        int kind = this.kind;
        HomeActivity homeActivity = this.activity;
        Function1 function = this.callback;
        // The argument must be a non-null Boolean: null throws NullPointerException on unboxing,
        // and any other type throws ClassCastException.
        boolean flag = ((Boolean)value).booleanValue();
        // Kind 0 goes to onFirstBooleanResult and every other value to onSecondBooleanResult; both
        // paths return Unit.
        switch (kind) {
            case 0: {
                HomeActivity.onFirstBooleanResult((Function1)function, (HomeActivity)homeActivity, (boolean)flag);
                return unit;
            }
            default: {
                HomeActivity.onSecondBooleanResult((Function1)function, (HomeActivity)homeActivity, (boolean)flag);
                return unit;
            }
        }
    }
}
