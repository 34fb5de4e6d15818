// Stand-in for the User Messaging Platform's ConsentForm (user-messaging-platform, not served): only its listener.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
