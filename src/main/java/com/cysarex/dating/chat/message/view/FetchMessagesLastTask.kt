/*
 * Timer task that polls for the latest chat messages: each run reads offsets and read status from
 * the activity's adapter, builds a parameter map and sends messageFetchLast through Retrofit. The
 * response passes through ResponseMapper and reaches ChatResponseConsumer and ChatRefreshTask on
 * the main thread, and the subscription is kept in the presenter's disposables. A run also stops
 * the timer when the presenter's config has no positive messageLastTimeMs.
 */
package com.cysarex.dating.chat.message.view

import app.network.HttpClientHolder
import app.network.ProfileApi
import io.reactivex.rxjava3.schedulers.Schedulers
import chat.mapping.ResponseMapper
import chat.message.ChatRefreshTask
import chat.message.ChatResponseConsumer
import chat.message.MessageChatPresenter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import app.component.ComponentHolder
import logging.AppLog
import java.util.TimerTask

internal class FetchMessagesLastTask(private val activity: MessageChatActivity) : TimerTask() {

    override fun run() {
        val scheduler = AppLog.logger
        // The presenter must be a MessageChatPresenter, otherwise this cast throws on the timer
        // thread.
        val presenter = activity.presenter as MessageChatPresenter
        scheduler.i(
            activity.TAG,
            "adapter.firstDateUserTo(): " + activity.adapter
                .findCreatedOffsetToUser(presenter.getUserId())
        )
        scheduler.i(
            activity.TAG,
            "adapter.firstDateUser(): " + activity.adapter
                .findCreatedOffsetBySendId(presenter.getUserId())
        )
        // Prefers the offset found for messages to the user and falls back to the one found by
        // sender id; if both are null, message_last_date is left out of the request.
        val to = activity.adapter
            .findCreatedOffsetToUser(presenter.getUserId())
            ?: activity.adapter
                .findCreatedOffsetBySendId(presenter.getUserId())
        val messageId = activity.messageId
        // messageFrom has to be initialized before the request is built
        activity.messageFrom
        val messageTo = activity.messageTo
        val lastRead = activity.adapter.findReadStatusBySendId(presenter.getUserId())
        val repository = (presenter.apiProvider.holder as ComponentHolder).userHolder()
        val params = HashMap<String, Any>()
        // Optional keys are added only when non-null, so the map never holds a null value.
        if (messageId != null) {
            params["message_id"] = messageId
        }
        params["message_from"] = repository.messageCache.userId
        params["message_to"] = messageTo
        params["message_last_read"] = lastRead
        if (to != null) {
            params["message_last_date"] = to
        }
        val retrofit = HttpClientHolder.retrofit
            ?: throw IllegalStateException("HTTPClient is not initialized")
        val request = retrofit.create(ProfileApi::class.java).messageFetchLast(params)
            .flatMap(ResponseMapper(repository, 12))
            .onErrorResumeNext(ResponseMapper(repository, 13))
            .retryWhen(ResponseMapper(repository, 14))
        val disposable = request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                ChatResponseConsumer(presenter, 6),
                ChatResponseConsumer(presenter, 7),
                ChatRefreshTask(presenter, 0)
            )
        presenter.disposables.add(disposable)
        scheduler.i(activity.TAG, "timeTaskFetchMessagesLast in")
        // A null config or a value below 1 cancels both timer and task after this run's request is
        // already under way, so this run still fetches but no later run follows.
        if ((presenter.messageConfig?.messageLastTimeMs ?: 0L) < 1L) {
            scheduler.i(activity.TAG, "timeTaskFetchMessagesLast in cancel ")
            activity.timer?.cancel()
            activity.timerTask?.cancel()
        }
    }
}
