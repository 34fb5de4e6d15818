/*
 * Checks how a subclass of ErrorHandler routes each kind of exception. Its view is a
 * ConnectionListener lambda that records every (type, state) pair in shown, and a home
 * subscription on RxBus records the bus messages in finished. No-connection and unauthorized
 * errors reach the view at once, and unauthorized also sends FINISH on the bus. Too-many-requests
 * and HTTP errors reach neither. An unknown host is reported to the view only later, with a state.
 */
package app.common

import android.os.Looper
import com.cysarex.dating.chat.common.enum_.ConnectionType
import com.cysarex.dating.chat.common.network.http.interceptor.HttpErrorException
import com.cysarex.dating.chat.common.network.http.interceptor.NoConnectivityException
import com.cysarex.dating.chat.common.network.http.interceptor.TooManyRequestsErrorException
import com.cysarex.dating.chat.common.network.http.interceptor.UnauthorizedErrorException
import com.cysarex.dating.chat.common.rxjava.RxBus
import java.net.UnknownHostException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** How a presenter's ErrorHandler turns request errors into what its view shows. */
@RunWith(RobolectricTestRunner::class)
class ErrorHandlerTest {

    private val shown = mutableListOf<Pair<ConnectionType, Int?>>()
    private val finished = mutableListOf<String>()

    private val handler = object : ErrorHandler() {
        override fun getView() = ConnectionListener { type, state -> shown.add(type to state) }
    }

    @After
    fun tearDown() {
        // RxBus is a single shared instance, so this test's subscription is removed and the
        // handler's disposables are disposed; otherwise they would keep firing in later tests.
        RxBus.getInstance().value.unsubscribe(this)
        handler.disposables.dispose()
    }

    @Test
    fun noConnectionShowsTheInternetState() {
        handler.handleError(NoConnectivityException())
        assertEquals(listOf(ConnectionType.INTERNET to null), shown)
    }

    @Test
    fun unauthorizedEndsTheSessionThroughTheBus() {
        RxBus.getInstance().value.subscribeHome(this) { finished.add(it) }
        handler.handleError(UnauthorizedErrorException("401"))
        assertEquals(listOf("FINISH"), finished)
        assertEquals(listOf(ConnectionType.UNAUTHORIZED to null), shown)
    }

    @Test
    fun tooManyRequestsAndServerErrorsAreOnlyLogged() {
        RxBus.getInstance().value.subscribeHome(this) { finished.add(it) }
        handler.handleError(TooManyRequestsErrorException("429"))
        handler.handleError(HttpErrorException("500"))
        assertTrue(shown.isEmpty())
        assertTrue(finished.isEmpty())
    }

    @Test
    fun unknownHostThatStillDoesNotResolveShowsTheInternetGone() {
        handler.handleError(UnknownHostException("api.service.example"))
        // The unknown-host report arrives asynchronously. The loop sleeps and drains the main
        // looper until something is shown or 10 seconds pass, then expects exactly one INTERNET
        // entry with state 1.
        val deadline = System.currentTimeMillis() + 10_000
        while (shown.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(listOf(ConnectionType.INTERNET to 1), shown)
    }
}
