/*
 * Delivers activity results to MatchFragmentOld, choosing by kind between the filter result
 * handler and the permission result handler.
 */
package com.cysarex.dating.chat.match.view;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import java.util.Map;

public final class MatchFragmentOldResultListener
implements ActivityResultCallback {
    public final MatchFragmentOld fragment;
public final int kind;

    public MatchFragmentOldResultListener(MatchFragmentOld matchFragmentOld, int kind) {
        this.kind = kind;
        this.fragment = matchFragmentOld;
    }

    public final void onActivityResult(Object result) {
        int kind = this.kind;
        MatchFragmentOld matchFragmentOld = this.fragment;
        switch (kind) {
            default: {
                MatchFragmentOld.onPermissionResult(matchFragmentOld, (Map)result);
                return;
            }
            // Kind 0 expects an ActivityResult; any other kind expects a Map. A result of the
            // other type throws ClassCastException when it is cast.
            case 0: 
        }
        MatchFragmentOld.onFilterResult(matchFragmentOld, (ActivityResult)result);
    }
}
