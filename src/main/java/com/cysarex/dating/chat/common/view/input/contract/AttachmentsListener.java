/*
 * Callbacks for choosing an attachment source: the gallery, the camera or files.
 */
package com.cysarex.dating.chat.common.view.input.contract;

public interface AttachmentsListener {

    void toGallery();

    void toCamera();

    void toFiles();

    public final class DefaultImpls {
    }
}
