package app.common

import com.cysarex.dating.chat.common.enum_.ConnectionType
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.rxjava3.functions.Consumer
import logging.AppLog

/**
 * Error side of ErrorHandler's host check (and ResponseDispatcher code 0): the API host still
 * does not resolve, so the error is recorded and the view is told the internet is gone (state 1).
 * [handler] is the ErrorHandler, [throwable] the UnknownHostException that started the check.
 */
class ErrorConsumer(val code: Int, val handler: Any?, val throwable: Any?) : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        // The error of the check is recorded first; the message logged afterwards is the one of
        // the UnknownHostException that started it.
        FirebaseCrashlytics.getInstance().recordException(error)
        val errorHandler = handler as ErrorHandler
        AppLog.logger.info(errorHandler.tag, "error UnknownHostException: $error")
        FirebaseCrashlytics.getInstance().log("UnknownHostException: log " + (throwable as Throwable).message)
        // If the handler has no view, nothing is signalled.
        errorHandler.getView()?.onConnectionChanged(ConnectionType.INTERNET, 1)
    }
}
