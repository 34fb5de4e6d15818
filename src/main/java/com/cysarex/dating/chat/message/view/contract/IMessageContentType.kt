package com.cysarex.dating.chat.message.view.contract

/**
 * Interface for message to be fit for showing different type of messages in chat screen of the app
 *
 *
 */

interface IMessageContentType : IMessage {

    /**
     * This interface is used for implementing image messages.
     */
    interface Image : IMessage {

        /**
         * getIsPreview returns a boxed Boolean, so it may be null.
         */
        fun getImageUri(): String?
        val imageUrl: String?
        fun getIsPreview(): Boolean?
    }

    /**
     * This interface is used for implementing audio messages.
     */
    interface Audio : IMessage {
        /**
         * Audio extends IMessage directly, not IMessageContentType.
         */
        val audioUrl: String?
    }


    /**
     * This interface is used for implementing gift messages.
     */
    interface Present : IMessage {
        val presentUrl: String?
    }
}
