// Stand-in for the Google Mobile Ads SDK's NativeAd (play-services-ads, not served): the assets the app reads.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import java.util.List;

public abstract class NativeAd {
    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract Image getIcon();

    public abstract List<Image> getImages();

    /** Releases the ad's resources once it is no longer shown. */
    public abstract void destroy();

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
