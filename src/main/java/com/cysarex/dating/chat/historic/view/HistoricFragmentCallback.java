package com.cysarex.dating.chat.historic.view;

import androidx.activity.result.ActivityResultCallback;

import java.util.Map;

import s3.i_2;

public final class HistoricFragmentCallback
implements i_2,
ActivityResultCallback {
    public final HistoricFragment fragment;

    public HistoricFragmentCallback(HistoricFragment historicFragment) {
        this.fragment = historicFragment;
    }

    @Override
    public final void c() {
        HistoricFragment.onCallbackInvoked(this.fragment);
    }

    @Override
    public final void onActivityResult(Object result) {
        // The result is cast to Map unchecked, so this instance must only be registered where the
        // result is a Map.
        HistoricFragment.onPermissionsResult(this.fragment, (Map)result);
    }
}
