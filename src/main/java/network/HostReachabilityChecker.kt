package network

import java.net.InetAddress
import java.util.concurrent.Callable
import logging.AppLog

/**
 * After an UnknownHostException, looks the API host up again: returns when it resolves (the
 * network is back), throws UnknownHostException when it still does not. [TAG] is the log tag of
 * the handler that runs the check.
 */
class HostReachabilityChecker(@JvmField val TAG: String) : Callable<Unit> {

    override fun call() {
        val address = InetAddress.getByName("api.service.example")
        AppLog.logger.i(TAG, "UnknownHostException: $address")
    }
}
