/*
 * Callbacks for a recording's start, progress, lock, end and cancel, plus two boolean queries:
 * whether recording may start and whether it is locked.
 */
package com.cysarex.dating.chat.common.view.input.contract;

public interface RecordingListener {
    void onRecordCancel();

    void onRecordEnd();

    void onRecordLocked();

    void onRecordProgress(int progress);

    void onRecordStart();

    boolean canStartRecording();

    boolean isRecordingLocked();
}
