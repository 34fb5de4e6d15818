/*
 * Adapts RxJava callbacks to presenters, listeners and workers through one class. accept routes a
 * value by callSite to onSubscribe, onResponse or onError. The two-argument apply passes an
 * Emitter to a BiConsumer or Consumer target. The one-argument apply unpacks argument arrays,
 * casts with a Class, or sorts a list. The same callSite number means different things in each
 * entry point, so an instance only works with the entry point it was made for. Apart from the two
 * constructor values, no state is kept.
 */
package app.worker

import android.widget.Toast
import app.account.ProfileResponse
import app.account.ProfileTokenListener
import app.common.AppResponse
import app.common.ErrorHandler
import app.credentials.GoogleRegistrationListener
import app.auth.RegisterGoogleResponse
import app.nearby.NearbyPresenter
import app.profile.ProfileEditPresenter
import app.register.presenter.RegisterPresenter
import app.register.RegisterStepPresenter
import app.session.SessionData
import app.session.SessionSink
import chat.listener.UserTokenListener
import com.cysarex.dating.chat.common.enum_.ConnectionType
import com.cysarex.dating.chat.common.model.NotificationNumber
import com.cysarex.dating.chat.common.model.PushNotification
import com.cysarex.dating.chat.common.model.ResponseError
import com.cysarex.dating.chat.common.model.Token
import com.cysarex.dating.chat.common.model.User
import com.cysarex.dating.chat.common.work.MyWorker
import com.cysarex.dating.chat.profile.profile.view.ProfileEditModifyActivity
import io.reactivex.rxjava3.core.Emitter
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import java.util.Collections
import java.util.Comparator
import java.util.Objects
import java.util.concurrent.CancellationException
import notification.NotificationNumberListener
import java.util.concurrent.atomic.AtomicReference
import logging.AppLog
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.BiConsumer
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.internal.disposables.DisposableHelper

/*
  One callback class shared by several call sites; callSite selects the
  behaviour and target holds the object the callback works on.
 */
class WorkerCallbackAdapter(
        val target: Any?,
        val callSite: Int
) : Function<Any, Any>, Consumer<Any>, BiFunction<Any, Any, Any>
{
    /**
     * Call site 1 only logs and needs a MyWorker target. Every other site stores the disposable
     * into the target through DisposableHelper.set, so the target must then be an AtomicReference<Disposable> or the cast throws.
     */
    fun onSubscribe(disposable: Disposable)
    {
        // In the else branch, DisposableHelper.set swaps in the new disposable and disposes the
        // one it replaced. If the reference was already marked disposed, the new disposable is
        // disposed at once instead.
        when (callSite)
        {
            1 -> AppLog.logger.i((target as MyWorker).tag, "Subscribed to simple Single")
            else -> DisposableHelper.set(target as AtomicReference<Disposable>, disposable)
        }
    }

    /**
     * Each cast must match callSite or a ClassCastException is thrown. Sites 2, 4, 5, 8 and 11 go
     * to onResponse, and sites 3, 6, 7, 9, 10 and 12 go to onError. Site 11 is served by
     * onResponse's else branch; onError ignores sites 3 and 12. Sites 0 and 13 ignore t, and any value
     * above 13 or below 0 is treated as a disposable.
     */
    override fun accept(t: Any)
    {
        // Example: with callSite 4, a t that is an AppResponse with success true and a SessionData
        // holding a user and a token goes to onResponse. Branch 4 there then calls the SessionSink
        // target's onUserTokenReceived.
        when (callSite)
        {
            // With no attached view, getView() gives null and nothing happens.
            0 -> (target as ErrorHandler).getView()?.onConnectionChanged(ConnectionType.INTERNET, 2)
            1 -> onSubscribe(t as Disposable)
            2 -> onResponse(t as AppResponse)
            3 -> onError(t as Throwable)
            4 -> onResponse(t as AppResponse)
            5 -> onResponse(t as AppResponse)
            6 -> onError(t as Throwable)
            7 -> onError(t as Throwable)
            8 -> onResponse(t as AppResponse)
            9 -> onError(t as Throwable)
            10 -> onError(t as Throwable)
            11 -> onResponse(t as AppResponse)
            12 -> onError(t as Throwable)
            // Site 13 runs the target Action as the callback, so an instance built with a
            // WorkerDisposeAction as target only logs.
            13 -> (target as Action).run()
            else -> onSubscribe(t as Disposable)
        }
    }

    /**
     * u must be an Emitter. t is passed through and returned unchanged whatever the target does.
     */
    override fun apply(t : Any, u : Any): Any
    {
        // The cast runs before the when, so a u that is not an Emitter fails for every callSite.
        val emitter = u as Emitter<Any>
        when (callSite)
        {
            // Only site 0 passes t on. Every other site gives the target just the emitter.
            0 -> (target as BiConsumer<Any, Emitter<Any>>).accept(t, emitter)
            else -> (target as Consumer<Emitter<Any>>).accept(emitter)
        }
        // Returning t means a caller that feeds the result back in as state sees the same state on
        // every call.
        return t
    }

    /**
     * Only sites reached from accept arrive here.
     */
    fun onError(error: Throwable)
    {
        when (callSite)
        {
            // Any callSite not listed in this when drops the error without logging it.
            6 -> (target as NearbyPresenter).onError(error)
            // Logs every error and shows its message, or its description when there is none,
            // as a toast while the view is attached.
            7 -> {
                val message = error.message ?: error.toString()
                AppLog.logger.i(javaClass.simpleName, "Profile edit request failed: $message")
                val view = (target as ProfileEditPresenter).view
                if (view != null) {
                    // The attached view must be a ProfileEditModifyActivity, which also serves as
                    // the toast's Context. Any other view type throws ClassCastException.
                    Toast.makeText(view as ProfileEditModifyActivity, message, Toast.LENGTH_LONG).show()
                }
            }
            9 -> (target as RegisterStepPresenter).onError(error)
            10 -> (target as RegisterPresenter).onError(error)
        }
    }

    fun onResponse(response: AppResponse)
    {
        // In sites 4, 5 and 8 and in the else branch, a response that fails any check is dropped
        // without a log or callback.
        when (callSite)
        {
            2 -> {
                // Comparing with true treats a null success the same as false.
                if (response.success == true)
                {
                    val data = response.data
                    // Non-null data must be a NotificationNumber, or the cast throws.
                    if (data != null)
                    {
                        (target as NotificationNumberListener).putNotificationNumber(data as NotificationNumber)
                    }
                }
            }
            4 -> {
                // The nullable cast lets null data through as a skipped response. Data of another
                // type throws ClassCastException.
                val data = response.data as SessionData?
                val user: User? = data?.user
                val token: Token? = data?.token
                if (response.success == true && user != null && token != null)
                {
                    (target as SessionSink).onUserTokenReceived(user, token)
                }
            }
            // Same checks as site 4, but the user and token go to a UserTokenListener target
            // instead of a SessionSink.
            5 -> {
                val data = response.data as SessionData?
                val user: User? = data?.user
                val token: Token? = data?.token
                if (response.success == true && user != null && token != null)
                {
                    (target as UserTokenListener).onUserTokenReceived(user, token)
                }
            }
            8 -> {
                // data is cast twice, and both casts need a ProfileResponse or null.
                val user: User? = (response.data as ProfileResponse?)?.user
                val token: Token? = (response.data as ProfileResponse?)?.token
                if (response.success == true && user != null && token != null) {
                    (target as ProfileTokenListener).onUserTokenReceived(user, token)
                }
            }
            else -> {
                // Expects data that is a RegisterGoogleResponse or null, and a
                // GoogleRegistrationListener target.
                val user: User? = (response.data as RegisterGoogleResponse?)?.user
                val token: Token? = (response.data as RegisterGoogleResponse?)?.token
                if (response.success == true && user != null && token != null) {
                    (target as GoogleRegistrationListener).onUserTokenReceived(user, token)
                }
            }
        }
    }

    // Checks the argument count; every call site except 1 then ends in a NullPointerException.
    fun unpackArgs(args: Array<Any?>): Any
    {
        // Sites 1 to 7 expect callSite + 1 elements, and any other site expects 9. Example:
        // callSite 3 with a 3-element array throws "Array of size 4 expected but got 3". apply
        // reaches this method only for sites 1 to 8, so the else branch serves site 8.
        when (callSite)
        {
            1 -> {
                if (args.size != 2)
                {
                    throw IllegalArgumentException("Array of size 2 expected but got " + args.size)
                }
                // Site 1 hands both elements, nulls included, to a BiFunction target and returns
                // its result unchanged.
                return (target as BiFunction<Any?, Any?, Any>).apply(args[0], args[1])
            }
            2 -> {
                if (args.size != 3)
                {
                    throw IllegalArgumentException("Array of size 3 expected but got " + args.size)
                }
                // With a null target, the NullPointerException comes from this check instead of
                // the throw below.
                Objects.requireNonNull(target)
                val arg0: Any? = args[0]
                val arg1: Any? = args[1]
                val arg2: Any? = args[2]
                throw NullPointerException()
            }
            3 -> {
                if (args.size != 4)
                {
                    throw IllegalArgumentException("Array of size 4 expected but got " + args.size)
                }
                Objects.requireNonNull(target)
                val arg0: Any? = args[0]
                val arg1: Any? = args[1]
                val arg2: Any? = args[2]
                val arg3: Any? = args[3]
                throw NullPointerException()
            }
            4 -> {
                if (args.size != 5)
                {
                    throw IllegalArgumentException("Array of size 5 expected but got " + args.size)
                }
                Objects.requireNonNull(target)
                val arg0: Any? = args[0]
                val arg1: Any? = args[1]
                val arg2: Any? = args[2]
                val arg3: Any? = args[3]
                val arg4: Any? = args[4]
                throw NullPointerException()
            }
            5 -> {
                if (args.size != 6)
                {
                    throw IllegalArgumentException("Array of size 6 expected but got " + args.size)
                }
                Objects.requireNonNull(target)
                val arg0: Any? = args[0]
                val arg1: Any? = args[1]
                val arg2: Any? = args[2]
                val arg3: Any? = args[3]
                val arg4: Any? = args[4]
                val arg5: Any? = args[5]
                throw NullPointerException()
            }
            6 -> {
                if (args.size != 7)
                {
                    throw IllegalArgumentException("Array of size 7 expected but got " + args.size)
                }
                Objects.requireNonNull(target)
                val arg0: Any? = args[0]
                val arg1: Any? = args[1]
                val arg2: Any? = args[2]
                val arg3: Any? = args[3]
                val arg4: Any? = args[4]
                val arg5: Any? = args[5]
                val arg6: Any? = args[6]
                throw NullPointerException()
            }
            7 -> {
                if (args.size != 8)
                {
                    throw IllegalArgumentException("Array of size 8 expected but got " + args.size)
                }
                Objects.requireNonNull(target)
                val arg0: Any? = args[0]
                val arg1: Any? = args[1]
                val arg2: Any? = args[2]
                val arg3: Any? = args[3]
                val arg4: Any? = args[4]
                val arg5: Any? = args[5]
                val arg6: Any? = args[6]
                val arg7: Any? = args[7]
                throw NullPointerException()
            }
            else ->
            {
                if (args.size != 9)
                {
                    throw IllegalArgumentException("Array of size 9 expected but got " + args.size)
                }
                Objects.requireNonNull(target)
                val arg0: Any? = args[0]
                val arg1: Any? = args[1]
                val arg2: Any? = args[2]
                val arg3: Any? = args[3]
                val arg4: Any? = args[4]
                val arg5: Any? = args[5]
                val arg6: Any? = args[6]
                val arg7: Any? = args[7]
                val arg8: Any? = args[8]
                throw NullPointerException()
            }
        }
    }

    /**
     * Sites 1 to 8 need t to be an Array<Any?>. Any other type throws ClassCastException before
     * unpackArgs runs.
     */
    override fun apply(t : Any): Any
    {
        when (callSite)
        {
            1 -> return unpackArgs(t as Array<Any?>)
            2 -> return unpackArgs(t as Array<Any?>)
            3 -> return unpackArgs(t as Array<Any?>)
            4 -> return unpackArgs(t as Array<Any?>)
            5 -> return unpackArgs(t as Array<Any?>)
            6 -> return unpackArgs(t as Array<Any?>)
            7 -> return unpackArgs(t as Array<Any?>)
            8 -> return unpackArgs(t as Array<Any?>)
            // Class.cast returns t itself when it is an instance of the target class and throws
            // ClassCastException otherwise.
            9 -> return (target as Class<*>).cast(t)
            else -> {
                // Sites other than 1 to 9 need a mutable list and a Comparator target.
                val list = t as MutableList<Any?>
                // Collections.sort is stable and sorts in place, so the caller's list is changed
                // and the same object is returned. Example: [3, 1, 2] with natural ordering
                // becomes [1, 2, 3].
                Collections.sort(list, target as Comparator<Any?>)
                return list
            }
        }
    }
}
