/*
 * Callbacks a verification screen fires for code entry, skipping, verifying and submitting.
 */
package com.cysarex.dating.chat.profile.verification.view.contract;

public interface ProfileVerificationAttachListener {
    void onCodeEntered(String code);

    void onSkip();

    void onVerifyClicked();

    void onSubmit();
}
