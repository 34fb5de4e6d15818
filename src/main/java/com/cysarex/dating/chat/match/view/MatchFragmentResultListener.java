/*
 * Delivers activity results to MatchFragment, choosing by kind between the filter result handler
 * and the permissions result handler.
 */
package com.cysarex.dating.chat.match.view;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import java.util.Map;

public final class MatchFragmentResultListener
implements ActivityResultCallback {
    public final MatchFragment fragment;
public final int kind;

    public MatchFragmentResultListener(MatchFragment matchFragment, int kind) {
        this.kind = kind;
        this.fragment = matchFragment;
    }

    public final void onActivityResult(Object result) {
        int kind = this.kind;
        MatchFragment matchFragment = this.fragment;
        switch (kind) {
            default: {
                MatchFragment.onPermissionsResult(matchFragment, (Map)result);
                return;
            }
            // Kind 0 expects an ActivityResult; any other kind expects a Map, and a result of the
            // other type throws ClassCastException.
            case 0: 
        }
        MatchFragment.onFilterResult(matchFragment, (ActivityResult)result);
    }
}
