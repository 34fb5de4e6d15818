// Stand-in for the IronSource SDK's IronSource (com.ironsource.sdk, not served): the two lifecycle calls the app
// makes. No IronSource ad is ever loaded here, so there is nothing to pause or resume.
package com.ironsource.mediationsdk;

import android.app.Activity;

public final class IronSource {
    private IronSource() {
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }
}
