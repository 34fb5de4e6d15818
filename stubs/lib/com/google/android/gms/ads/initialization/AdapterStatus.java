// Stand-in for the Google Mobile Ads SDK's AdapterStatus (play-services-ads, not served): read only as text.
package com.google.android.gms.ads.initialization;

public final class AdapterStatus {
    private final String description;

    public AdapterStatus(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return description;
    }
}
