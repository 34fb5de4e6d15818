/*
 * Routes each received broadcast to one of several handlers chosen by the integer kind fixed at
 * construction, with target holding the object that handler acts on. Kind 1 maps power, battery
 * and storage actions onto a BroadcastStateTracker. Kind 7 sorts the active network into a numeric
 * type for a NetworkTypeObserver. Kind 9 works with registerForConnectivity: that method registers
 * this receiver for connectivity changes, and the receive path unregisters it and clears target
 * once the messaging object's b() returns true.
 */
package app

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.telephony.TelephonyManager
import android.util.Log

import com.facebook.CustomTabActivity
import com.facebook.CustomTabMainActivity
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.t_2
import connectivity.NetworkTypeObserver
import connectivity.TelephonyDisplayCallback
import connectivity.Util
import constraints.BatteryLevelTracker
import constraints.BroadcastStateTracker
import constraints.ChargingTracker
import constraints.StorageTracker
import handlers.IntentHandler
import work.TagFormatter
import monitor.IntentState
import monitor.StateMonitor
import support.Checks

class SwitchReceiver : BroadcastReceiver {
    /**
     * Chooses the branch in onReceive; values 0 to 8 have their own branches, and any other value
     * takes the messaging branch, which casts target to t_2.
     */
    var kind: Int
    /**
     * Nullable because the messaging branch clears it after unregistering, which turns later
     * deliveries into no-ops.
     */
    var target: Any? = null

    constructor(handler: IntentHandler) {
        kind = 8
        target = handler
    }

    constructor(monitor: StateMonitor) {
        kind = 6
        target = monitor
    }

    constructor(messaging: t_2) {
        kind = 9
        target = messaging
    }

    constructor(observer: NetworkTypeObserver) {
        kind = 7
        target = observer
    }

    /**
     * Kinds 0 to 5 can only be built this way; the caller must pass a target whose type matches
     * the branch, or onReceive fails with a ClassCastException.
     */
    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        val action: String?
        val tracker: Any?
        when (kind) {
            0 -> (target as BroadcastListener).onBroadcast()
            1 -> {
                // A null intent or action ends handling with no state change.
                action = intent?.action ?: return
                tracker = target
                tracker as BroadcastStateTracker
                // trackerType picks the action set: 0 for charging, 1 for battery level, and
                // anything else for storage; an action outside the chosen set leaves the tracker
                // untouched.
                when (tracker.trackerType) {
                    0 -> {
                        val taggedAction = action
                        TagFormatter.get()
                        ChargingTracker.TAG
                        when (taggedAction) {
                            "android.intent.action.ACTION_POWER_CONNECTED" -> tracker.setState(true)
                            "android.intent.action.ACTION_POWER_DISCONNECTED" -> tracker.setState(false)
                            "android.os.action.CHARGING" -> tracker.setState(true)
                            "android.os.action.DISCHARGING" -> tracker.setState(false)
                        }
                    }
                    1 -> {
                        val taggedAction = action
                        TagFormatter.get()
                        BatteryLevelTracker.TAG
                        when (taggedAction) {
                            "android.intent.action.BATTERY_LOW" -> tracker.setState(false)
                            "android.intent.action.BATTERY_OKAY" -> tracker.setState(true)
                        }
                    }
                    else -> {
                        val taggedAction = action
                        TagFormatter.get()
                        StorageTracker.ID
                        when (taggedAction) {
                            "android.intent.action.DEVICE_STORAGE_LOW" -> tracker.setState(false)
                            "android.intent.action.DEVICE_STORAGE_OK" -> tracker.setState(true)
                        }
                    }
                }
            }
            2 -> Checks.fail(target)
            3 -> (target as CustomTabActivity).finish()
            4 -> {
                // Relaunches CustomTabMainActivity with action h and the f extra copied from the
                // received intent; CLEAR_TOP with SINGLE_TOP delivers it to an instance already in
                // the task instead of stacking a new one.
                val tabLaunchIntent: Intent = Intent(target as CustomTabMainActivity, CustomTabMainActivity::class.java)
                tabLaunchIntent.setAction(CustomTabMainActivity.h)
                tabLaunchIntent.putExtra(CustomTabMainActivity.f, intent?.getStringExtra(CustomTabMainActivity.f))
                tabLaunchIntent.addFlags((Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
                (target as CustomTabMainActivity).startActivity(tabLaunchIntent)
            }
            5 -> Checks.fail(target)
            6 -> {
                // Skips the sticky broadcast replayed at registration, so only changes made after
                // registration reach the monitor.
                if (!isInitialStickyBroadcast) {
                    StateMonitor.applyState(target as StateMonitor, IntentState.fromIntent(context, intent))
                }
            }
            7 -> {
                val connectivityManager = context?.getSystemService("connectivity") as ConnectivityManager?
                var netType = 0
                // A missing ConnectivityManager leaves netType at 0, the same result as the
                // SecurityException below.
                if (connectivityManager != null) run lookup@{
                    val networkInfo: NetworkInfo? = try {
                        connectivityManager.activeNetworkInfo
                    } catch (e: SecurityException) {
                        // Without access to the network state the type stays 0
                        return@lookup
                    }
                    if (networkInfo != null && networkInfo.isConnected()) {
                        when (networkInfo.type) {
                            ConnectivityManager.TYPE_WIFI -> netType = 2
                            ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_MOBILE_DUN, ConnectivityManager.TYPE_MOBILE_HIPRI -> {
                                netType = 3
                                // Mobile starts at 3 and is refined by subtype: for example,
                                // TYPE_MOBILE with NETWORK_TYPE_LTE ends at 5, and NR gives 9 only
                                // from SDK Q onward, else 0.
                                when (networkInfo.subtype) {
                                    TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE -> netType = 3
                                    TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_HSPAP, TelephonyManager.NETWORK_TYPE_TD_SCDMA -> netType = 4
                                    TelephonyManager.NETWORK_TYPE_LTE -> netType = 5
                                    TelephonyManager.NETWORK_TYPE_IWLAN -> netType = 2
                                    TelephonyManager.NETWORK_TYPE_NR -> netType = if (Util.SDK_INT >= Build.VERSION_CODES.Q) 9 else 0
                                    else -> netType = 6
                                }
                            }
                            ConnectivityManager.TYPE_WIMAX -> netType = 5
                            ConnectivityManager.TYPE_ETHERNET -> netType = 7
                            else -> netType = 8
                        }
                    } else {
                        // No active network, or one that is not connected, gives 1.
                        netType = 1
                    }
                }
                // Every value other than 5, and any value before SDK S, is passed straight to the
                // observer.
                if (Util.SDK_INT < Build.VERSION_CODES.S || netType != 5) {
                    NetworkTypeObserver.updateNetworkType(netType, target as NetworkTypeObserver)
                } else {
                    val observer = target as NetworkTypeObserver
                    try {
                        // context is non-null here: a null context leaves netType at 0, so this
                        // branch, which needs 5, is not reached.
                        val telephonyManager = context!!.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                        val callback = TelephonyDisplayCallback(observer)
                        // Registering and then at once unregistering a TelephonyDisplayCallback on
                        // the main executor takes the place of the direct update; only a
                        // RuntimeException from this sequence makes the code fall back to
                        // reporting 5.
                        telephonyManager.registerTelephonyCallback(context.mainExecutor, callback)
                        telephonyManager.unregisterTelephonyCallback(callback)
                    } catch (e: RuntimeException) {
                        NetworkTypeObserver.updateNetworkType(5, observer)
                    }
                }
            }
            8 -> (target as IntentHandler).handle(intent)
            else -> {
                // Once target has been cleared after unregistering, this cast yields null and the
                // branch does nothing.
                val messaging: t_2? = target as t_2?
                if (messaging != null && messaging.b()) {
                    val TAG = "FirebaseMessaging"
                    val LOG_LEVEL = 3
                    Log.isLoggable(TAG, LOG_LEVEL)
                    with(target as t_2) {
                        FirebaseMessaging.b(this, 0L)
                    }
                    ((target as t_2)).a().unregisterReceiver(this)
                    target = null
                }
            }
        }
    }

    /**
     * Requires target to be a t_2, as set by the kind-9 constructor; call it before any delivery
     * is expected, since the kind-9 branch in onReceive undoes this registration.
     */
    fun registerForConnectivity() {
        val TAG = "FirebaseMessaging"
        val LOG_LEVEL = 3
        Log.isLoggable(TAG, LOG_LEVEL)

        val intentFilter: IntentFilter = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")

        (target as t_2).a().registerReceiver(this, intentFilter)
    }

    companion object {
        /**
         * Matches the branch that forwards to BroadcastListener.onBroadcast.
         */
        const val KIND_DEFAULT = 0
    }
}
