/*
 * Holds one shared no-op callback that takes the permission-granted flag and always returns Unit.
 */
package com.cysarex.dating.chat.storie.view;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PermissionResultCallback implements Function1<Boolean, Unit> {
    public static final PermissionResultCallback INSTANCE = new PermissionResultCallback();

    // the granted flag is not used
    @Override
    public final Unit invoke(Boolean bool) {
        bool.booleanValue();
        return Unit.INSTANCE;
    }
}
