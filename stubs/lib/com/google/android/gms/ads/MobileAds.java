// Stand-in for the Google Mobile Ads SDK's MobileAds (com.google.android.gms:play-services-ads, not served).
// initialize() marks the one stand-in adapter ready and reports the status on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

public final class MobileAds {
    private static volatile InitializationStatus status;

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        InitializationStatus ready = () -> Collections.singletonMap(MobileAds.class.getName(), new AdapterStatus("ready"));
        status = ready;
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(ready));
    }

    /** Null until initialize() has been called. */
    public static InitializationStatus getInitializationStatus() {
        return status;
    }
}
