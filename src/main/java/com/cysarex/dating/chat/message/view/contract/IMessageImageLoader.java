package com.cysarex.dating.chat.message.view.contract;

import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 *  Interface to be implemented for defining own image loading logic in case
 *  of using images/attachments in messages.
 *
 */
public interface IMessageImageLoader {

    /**
     * This method is called when a image attachment is
     * attempted to be loaded into an image view.
     *
     * <p>It's up to implementations of this interface to actually load the image.</p>
     *
     * @param imageView An {@link ImageView} to be loaded into.
     * @param url An url for the attachment.
     */
    void loadImage(ImageView imageView, String url, String placeholderUrl, ProgressBar progressBar, Boolean isPreview);

    /**
     * Empty nested class with no members. Implementers supply loadImage themselves, and its
     * isPreview argument is a boxed Boolean that may be null.
     */
    final class DefaultImpls {
    }
}
