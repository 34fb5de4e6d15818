package com.cysarex.dating.chat.message.view.contract

/**
 * Interface for messages to be fit for showing in chat screen of the app
 *
 *
 */

interface IMessage {

    /** This getter is used to retrieve a messages ID.
     *
     * <p>You should return a unique id for each message.</p>
     *
     */
    val messageId: String?

    /** This getter is used to retrieve a messages body.
     *
     * <p>You may return a null value if the message body isn't descriptive of the contents.</p>
     *
     */
    val messageBody: String?

    /** This getter is used to retrieve a messages created time.
     *
     */
    val createdAt: String?

    /** This getter is used to retrieve the messages created offset.
     *
     */
    val messageCreatedOffset: String?

    /** This getter is used to retrieve the sender of the message.
     */
    val messageFrom: String?

    /**
     * This 'getter' is used to retrieve the messages send status.
     *
     */
    val isSendStatus: Int

    /** This getter is used to retrieve whether the message is read.
     *
     */
    val messageRead: Int

    /** This getter is used to retrieve the messages sender id.
     *
     */
    val messageSendId: String?

    /** This getter is used to retrieve the messages media audio duration.
     *
     */
    val messageMediaAudioDuration: String?
}
