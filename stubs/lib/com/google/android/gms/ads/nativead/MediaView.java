// Stand-in for the Google Mobile Ads SDK's MediaView (play-services-ads, not served): the container of a native
// ad's main image or video, here left empty.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
