package com.cysarex.dating.chat.message.view.contract;

/**
 * Interface for message to be fit for showing different type of messages in chat screen of the app
 *
 *
 */

public interface IMessageContentType extends IMessage {

    /**
     * This interface is used for implementing image messages.
     */
    interface Image extends IMessage {

        /**
         * getIsPreview returns a boxed Boolean, so it may be null.
         */
        String getImageUri();
        String getImageUrl();
        Boolean getIsPreview();
    }

    /**
     * This interface is used for implementing audio messages.
     */
    interface Audio extends IMessage {
        /**
         * Audio extends IMessage directly, not IMessageContentType.
         */
        String getAudioUrl();
    }


    /**
     * This interface is used for implementing gift messages.
     */
    interface Present extends IMessage {
        String getPresentUrl();
    }
}
