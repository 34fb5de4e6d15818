// Stand-in for the User Messaging Platform's ConsentRequestParameters (user-messaging-platform, not served). The
// stand-in needs no consent whatever the parameters say.
package com.google.android.ump;

public final class ConsentRequestParameters {
    private ConsentRequestParameters() {
    }

    public static final class Builder {
        public Builder setTagForUnderAgeOfConsent(boolean tag) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
