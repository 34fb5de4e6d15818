/*
 * A single object serves as both the swipe-to-refresh listener and an activity result callback for
 * HistoricFragment, forwarding each event to a static handler.
 */
package com.cysarex.dating.chat.historic.view;

import androidx.activity.result.ActivityResultCallback;

import java.util.Map;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class HistoricFragmentCallback
implements SwipeRefreshLayout.OnRefreshListener,
ActivityResultCallback {
    public final HistoricFragment fragment;

    public HistoricFragmentCallback(HistoricFragment historicFragment) {
        this.fragment = historicFragment;
    }

    @Override
    public final void onRefresh() {
        HistoricFragment.onCallbackInvoked(this.fragment);
    }

    @Override
    public final void onActivityResult(Object result) {
        // The result is cast to Map, so this callback must be registered with a launcher that
        // produces a map; any other result type throws ClassCastException.
        HistoricFragment.onPermissionsResult(this.fragment, (Map)result);
    }
}
