/*
 * Delivers a "FINISH" event to every callback registered for the home stream and lets each owner
 * object drop its callbacks in one call. The home PublishSubject is created on first use by either
 * emitFinish or subscribeHome. Each owner's subscriptions gather in one CompositeDisposable, which
 * unsubscribe removes and disposes. A callback only sees events emitted after it subscribed.
 */
package com.cysarex.dating.chat.common.rxjava

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.subjects.PublishSubject

typealias HomeResultCallback = (String) -> Unit

class RxBus private constructor() {
    private val subjects: MutableMap<String, PublishSubject<String>> = HashMap()

    private val subscriptions: HashMap<Any, CompositeDisposable> =
        HashMap<Any, CompositeDisposable>()

    companion object {
        // Shared, lazily built bus: callers read getInstance().value, while create returns a
        // separate bus with its own maps.
        private val instance:Lazy<RxBus> = lazy { RxBus.create() }

        fun create(): RxBus {
            return RxBus();
        }

        fun getInstance(): Lazy<RxBus> {
            return instance
        }
    }

    fun emitFinish() {
        var homeSubject = subjects["HOME_SUBJECT"]

        if (homeSubject == null) {
            homeSubject = PublishSubject.create<String>()
            subjects["HOME_SUBJECT"]= homeSubject
        }

        homeSubject.onNext("FINISH");
    }

    fun subscribeHome(owner: Any, resultCallback: HomeResultCallback) {
        var homeSubject = subjects["HOME_SUBJECT"]

        if (homeSubject == null) {
            homeSubject = PublishSubject.create<String>()
            subjects["HOME_SUBJECT"]= homeSubject
        }

        val subscription = homeSubject.subscribe { event ->
            resultCallback.invoke(event)
        }

        var subscriptionCallback = subscriptions[owner]

        if (subscriptionCallback == null) {
            subscriptionCallback = CompositeDisposable()
            subscriptions[owner]= subscriptionCallback
        }

        subscriptionCallback.add(subscription)
    }

    fun unsubscribe(lifecycle: Any) {
        val subscriptionCallback = subscriptions.remove(lifecycle)
        subscriptionCallback?.dispose()
    }
}
