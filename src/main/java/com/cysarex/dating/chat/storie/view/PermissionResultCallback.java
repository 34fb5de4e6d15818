package com.cysarex.dating.chat.storie.view;

import dq.OneArgFunction;

import eq.FunctionBase;

import sp.UnitResult;

/**
 * Shared singleton passed to PermissionHelper; the result changes nothing, since it returns unit
 * whatever is granted.
 */
public final class PermissionResultCallback extends FunctionBase implements OneArgFunction {
    public static final PermissionResultCallback INSTANCE = new PermissionResultCallback();

    public PermissionResultCallback() {
        super(1);
    }

    // the granted flag is not used
    @Override
    public final Object invoke(Object bool) {
        ((Boolean) bool).booleanValue();
        return UnitResult.INSTANCE;
    }
}
