package com.cysarex.dating.chat.common.rxjava

import co.b_2
import disposables.a_2

typealias HomeResultCallback = (String) -> Unit

class RxBus private constructor() {
    /**
     * Subjects are keyed by name; "HOME_SUBJECT" is created by whichever of emitFinish or
     * subscribeHome runs first, so both always share one instance.
     */
    private val subjects: MutableMap<String, b_2<String>> = HashMap()

    private val subscriptions: HashMap<Any, a_2> =
        HashMap<Any, a_2>()

    companion object {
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
            homeSubject = b_2<String>()
            subjects["HOME_SUBJECT"]= homeSubject
        }

        homeSubject.onNext("FINISH");
    }

    /**
     * Each call adds another subscription under owner, so subscribing twice with the same owner
     * runs the callback twice per event until unsubscribe.
     */
    fun subscribeHome(owner: Any, resultCallback: HomeResultCallback) {
        var homeSubject = subjects["HOME_SUBJECT"]

        if (homeSubject == null) {
            homeSubject = b_2<String>()
            subjects["HOME_SUBJECT"]= homeSubject
        }

        val subscription = homeSubject.subscribe { event ->
            resultCallback.invoke(event)
        }

        var subscriptionCallback = subscriptions[owner]

        if (subscriptionCallback == null) {
            subscriptionCallback = a_2()
            subscriptions[owner]= subscriptionCallback
        }

        subscriptionCallback.b(subscription)
    }

    /**
     * Removes and disposes the container held for this owner; an owner with no subscriptions does
     * nothing.
     */
    fun unsubscribe(lifecycle: Any) {
        val subscriptionCallback = subscriptions.remove(lifecycle)
        subscriptionCallback?.dispose()
    }
}
