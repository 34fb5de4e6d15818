// Stand-in for the User Messaging Platform's FormError (user-messaging-platform, not served). The stand-in never
// fails, so it never makes one; the app only reads one it is given.
package com.google.android.ump;

public final class FormError {
    private final int errorCode;
    private final String message;

    private FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
