// Stand-in for the Google Mobile Ads SDK's AdRequest (play-services-ads, not served): a request with no options.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
