/*
 * Gives credential code a base class that keeps the application context, and a helper that runs a
 * callback only when the given cancellation signal is not reported as cancelled.
 */
package app.credentials

import android.content.Context
import android.os.CancellationSignal
import androidx.credentials.playservices.CredentialProviderPlayServicesImpl
import app.work.tasks.CancellationChecker

abstract class CancellationHelper(context: Context) : ContextHolder(context) {

    val appContext: Context =
        context

    companion object {

        const val mode = 0

        @JvmStatic
        fun runIfNotCancelled(signal: CancellationSignal?, onResultOrException: Function0<Unit>) {

            CredentialProviderPlayServicesImpl.Companion
            // A cancelled signal skips the callback, so no result is delivered.
            if (CancellationChecker.isCancelled(signal)) {

            } else {

                onResultOrException()
            }
        }
    }
}
