/*
 * Reports an attach outcome as a nullable Boolean plus a flag, or reports that it was dismissed.
 */
package com.cysarex.dating.chat.home.view.contract;

public interface HomeAttachListener {

    void onAttachResult(Boolean result, boolean flag);

    void onAttachDismissed();

    public final class DefaultImpls {
    }
}
