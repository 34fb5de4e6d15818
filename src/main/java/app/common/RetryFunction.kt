/*
 * Maps an (error, retry count) pair to the stream that decides an Rx retry: a timer means wait and
 * retry, an error means stop. Mode 0 builds Observable results and any other mode Flowable ones,
 * under identical rules.
 */
package app.common

import app.base.ResponseErrorHandler
import logging.AppLog
import com.cysarex.dating.chat.common.network.http.interceptor.NoConnectivityException
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import java.io.IOException
import java.util.concurrent.TimeUnit

class RetryFunction (
    val handler: ResponseErrorHandler,
    val mode: Int
): Function<Pair<Throwable, Int>, Any> {
    /**
     * Returns Any so one class can serve both stream types, and callers must pass the mode that
     * matches their stream.
     */
    override fun apply(throwable: Pair<Throwable, Int>): Any {
        val (error, retryCount) = throwable
        return when (mode) {
            // mode 0 retries an Observable, any other mode a Flowable
            0 -> if (error is IOException) { // verificar se é erro de conexão ou um erro de http
                // A NoConnectivityException is not retried. The error is passed on at once, which
                // ends the retry.
                if (error is NoConnectivityException) {
                    AppLog.logger.i(handler.TAG, "errorsHandle else IOException retryCount: $retryCount")
                    Observable.error<Long>(error)
                } else {
                    AppLog.logger.i(handler.TAG, "errorsHandle IOException retryCount: $retryCount")
                    // The backoff is 3 * 2^retryCount seconds, so count 0 waits 3 s, 1 waits 6 s
                    // and 2 waits 12 s. Nothing here caps the count.
                    Observable.timer((Math.pow(2.0, retryCount.toDouble()) * 3).toLong(), TimeUnit.SECONDS)
                }
            } else {
                // Any error that is not an IOException is rethrown without a retry.
                AppLog.logger.i(handler.TAG, "errorsHandle else retryCount: $retryCount")
                Observable.error<Long>(error)
            }
            else -> if (error is IOException) { // verificar se é erro de conexão ou um erro de http
                if (error is NoConnectivityException) {
                    AppLog.logger.i(handler.TAG, "errorsHandle else IOException retryCount: $retryCount")
                    Flowable.error<Long>(error)
                } else {
                    AppLog.logger.i(handler.TAG, "errorsHandle IOException retryCount: $retryCount")
                    Flowable.timer((Math.pow(2.0, retryCount.toDouble()) * 3).toLong(), TimeUnit.SECONDS)
                }
            } else {
                AppLog.logger.i(handler.TAG, "errorsHandle else retryCount: $retryCount")
                Flowable.error<Long>(error)
            }
        }
    }
}
