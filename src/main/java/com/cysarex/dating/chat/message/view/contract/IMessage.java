package com.cysarex.dating.chat.message.view.contract;

/**
 * Interface for messages to be fit for showing in chat screen of the app
 *
 *
 */

public interface IMessage {

    /** This getter is used to retrieve a messages ID.
     *
     * <p>You should return a unique id for each message.</p>
     *
     */
    String getMessageId();

    /** This getter is used to retrieve a messages body.
     *
     * <p>You may return a null value if the message body isn't descriptive of the contents.</p>
     *
     */
    String getMessageBody();

    /** This getter is used to retrieve a messages created time.
     *
     */
    String getCreatedAt();

    /** This getter is used to retrieve the messages created offset.
     *
     */
    String getMessageCreatedOffset();

    /** This getter is used to retrieve the sender of the message.
     */
    String getMessageFrom();

    /**
     * This 'getter' is used to retrieve the messages send status.
     *
     */
    int isSendStatus();

    /** This getter is used to retrieve whether the message is read.
     *
     */
    int getMessageRead();

    /** This getter is used to retrieve the messages sender id.
     *
     */
    String getMessageSendId();

    /** This getter is used to retrieve the messages media audio duration.
     *
     */
    String getMessageMediaAudioDuration();
}
