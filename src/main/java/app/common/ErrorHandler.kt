package app.common

import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.task.MultiTaskCallable
import app.worker.WorkerCallbackAdapter
import com.cysarex.dating.chat.common.enum_.ConnectionType
import com.cysarex.dating.chat.common.network.http.interceptor.HttpErrorException
import com.cysarex.dating.chat.common.network.http.interceptor.NoConnectivityException
import com.cysarex.dating.chat.common.network.http.interceptor.TooManyRequestsErrorException
import com.cysarex.dating.chat.common.network.http.interceptor.UnauthorizedErrorException
import com.cysarex.dating.chat.common.rxjava.RxBus
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import logging.AppLog
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

abstract class ErrorHandler {

    val tag = javaClass.simpleName
    private val disposables = CompositeDisposable()

    /**
     * May return null; every call below uses ?. so a missing view only skips the callback.
     */
    abstract fun getView(): ConnectionListener?

    fun handleError(throwable: Throwable) {
        // SSLException and the socket, connect and unknown-host exceptions all extend IOException,
        // so they must stay above the IOException branch or it would catch them first.
        when (throwable) {
            is NoConnectivityException -> {
                AppLog.logger.info(tag, "NoConnectivityException: Sem conexão com a internet")
                getView()?.onConnectionChanged(ConnectionType.INTERNET, null)
            }
            is HttpErrorException -> {
                FirebaseCrashlytics.getInstance().recordException(throwable)
                FirebaseCrashlytics.getInstance().log("HttpErrorException: log ${throwable.message}")
                AppLog.logger.i(tag, "HttpErrorException: " + throwable.message)
            }

            is UnauthorizedErrorException -> {
                // Besides notifying the view, an unauthorized response emits a finish event on the
                // bus.
                RxBus.getInstance().value.emitFinish()
                FirebaseCrashlytics.getInstance().log("UnauthorizedErrorException: log ${throwable.message}")
                getView()?.onConnectionChanged(ConnectionType.UNAUTHORIZED, null)
            }
            is TooManyRequestsErrorException -> {
                FirebaseCrashlytics.getInstance().log("TooManyRequestsErrorException: log ${throwable.message}")
                FirebaseCrashlytics.getInstance().recordException(throwable)
                AppLog.logger.i(tag, "TooManyRequestsErrorException: " + throwable.message)
            }
            is SSLException -> {
                FirebaseCrashlytics.getInstance().recordException(throwable)
                FirebaseCrashlytics.getInstance().log("SSLException: log ${throwable.message}")
                AppLog.logger.i(tag, "Erro de SSL: " + throwable.message)
            }

            is SocketTimeoutException -> {
                AppLog.logger.info(tag, "Error: Problema na rede... Tente novamente!")
                getView()?.onConnectionChanged(ConnectionType.INTERNET, null)
            }

            is ConnectException -> {
                AppLog.logger.info(tag, "Error: Problema na rede... Tente novamente! ConnectException")
                getView()?.onConnectionChanged(ConnectionType.INTERNET, null)
            }

            is UnknownHostException -> {
                val disposable = Observable.fromCallable(MultiTaskCallable(this, 6))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(WorkerCallbackAdapter(this, 0), ErrorConsumer(0, this, throwable))
                // The subscription is held in disposables; this handler keeps no other reference
                // to it.
                disposables.add(disposable)
                AppLog.logger.info(tag, "Error: Problema na rede... Tente novamente! UnknownHostException")
            }
            is IOException -> {
                val message = throwable.message
                // Only the cleartext-refused message skips the INTERNET callback; every other
                // IOException reports it to the view.
                if (message?.contains("CLEARTEXT communication to") == true) {
                    AppLog.logger.i(tag, "Cleartext communication not permitted: " + throwable.message)
                } else {
                    AppLog.logger.info(tag, "Error: ${throwable.message}")
                    getView()?.onConnectionChanged(ConnectionType.INTERNET, null)
                }
            }
            else -> {
                AppLog.logger.i(tag, "Erro desconhecido: " + throwable.message)
            }
        }

        // Runs after every branch, so each error is also logged again under this generic prefix.
        AppLog.logger.i(tag, "Erro ao executar a requisição: " + throwable.message)
    }
}
