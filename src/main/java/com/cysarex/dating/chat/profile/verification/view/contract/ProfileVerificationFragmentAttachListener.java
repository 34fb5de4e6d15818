/*
 * Callbacks for toggling a loading state, dismissing and retrying; DefaultImpls holds no members.
 */
package com.cysarex.dating.chat.profile.verification.view.contract;

public interface ProfileVerificationFragmentAttachListener {

    void setLoading(boolean loading);

    void onDismiss();

    void onRetry();

    public final class DefaultImpls {
    }
}
