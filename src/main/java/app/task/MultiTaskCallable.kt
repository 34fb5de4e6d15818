/*
 * Runs one of several unrelated background jobs chosen by kind, casting payload to the type that
 * branch expects and returning that branch's result. Kind 0 hands out the next alarm id stored in
 * a WorkDatabase. Kind 1 restores a cached Facebook access token and profile, then runs app-events
 * and auto-app-link logging. Kind 2 checks and clears a Crashlytics crash marker file, kind 3
 * fetches Crashlytics settings over HTTP, and kind 4 builds a gRPC channel for callProvider. A
 * payload whose type does not match its kind fails at the cast with ClassCastException.
 */
package app.task

import a0.a0_2
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import androidx.work.impl.WorkDatabase
import com.facebook.internal.o0_2
import com.facebook.l0_2
import com.facebook.n0_2
import com.facebook.r0_2
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.security.ProviderInstaller
import com.vungle.ads.internal.u1_2
import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.Collections
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit
import logging.AppLog
import network.HostReachabilityChecker
import o5.d0_2
import org.json.JSONException
import org.json.JSONObject
import sm.c1_2
import sm.d1_2
import sm.e1_2

/**
 * Runs one of several background tasks, selected by [kind], on [payload].
 */
class MultiTaskCallable(@JvmField val payload: Any?, @JvmField val kind: Int) : Callable<Any?> {

    /**
     * Kind 6 does not catch a failed host lookup, so the UnknownHostException reaches whoever
     * calls call().
     */
    @Throws(UnknownHostException::class)
    override fun call(): Any? {
        return when (kind) {
            0 -> {
                // Hands out the next alarm manager id, wrapping back to 0 after Int.MAX_VALUE.
                val database = (payload as z4.c_2).b as WorkDatabase
                val lastId = database.q().B("next_alarm_manager_id")
                // A key that was never written reads as null and is treated as 0, so the first
                // caller gets 0 and 1 is stored for the next.
                val currentId = lastId?.toInt() ?: 0
                // Example: a stored 41 returns 41 and stores 42, while a stored Int.MAX_VALUE
                // returns Int.MAX_VALUE and stores 0 instead of overflowing to a negative id.
                val nextId = if (currentId != Int.MAX_VALUE) currentId + 1 else 0
                // The successor is written back under the same key before currentId is returned,
                // so the next call starts from it.
                database.q().D(k4.d_2("next_alarm_manager_id", nextId.toLong()))
                currentId
            }
            1 -> {
                // payload is only handed to a0_2.w here; the rest of this branch reads global SDK
                // state.
                a0_2.w(payload)
                // Restore the cached access token.
                val accessTokenManager = com.facebook.h_2.f.q()
                val tokenPrefs = accessTokenManager.b.a
                // A token is restored only when the key exists, its value is non-null and it
                // parses as JSON; a malformed cached string is swallowed and treated as no token.
                val accessToken: com.facebook.b_2? =
                    if (tokenPrefs.contains("com.facebook.AccessTokenManager.CachedAccessToken")) {
                        val cachedToken = tokenPrefs.getString("com.facebook.AccessTokenManager.CachedAccessToken", null)
                        if (cachedToken != null) {
                            try {
                                d0_2.f(JSONObject(cachedToken))
                            } catch (e: JSONException) {
                                null
                            }
                        } else {
                            null
                        }
                    } else {
                        null
                    }
                if (accessToken != null) {
                    accessTokenManager.c(accessToken, false)
                }

                // Restore the cached profile.
                val profileManager = n0_2.d.o()
                val cachedProfile = profileManager.b.a.getString("com.facebook.ProfileManager.CachedProfile", null)
                // Same rule as for the token: a missing or unparsable cached profile leaves the
                // current profile untouched.
                val profile: l0_2? = if (cachedProfile != null) {
                    try {
                        l0_2(JSONObject(cachedProfile))
                    } catch (e: JSONException) {
                        null
                    }
                } else {
                    null
                }
                if (profile != null) {
                    profileManager.a(profile, false)
                }

                // Only when d0_2.p() holds and no profile is set (c is null) and a current token
                // exists does it act: the inner check clears the profile with a(null, true) if
                // d0_2.p() has since turned false, otherwise it passes the token's e to o0_2.p.
                if (d0_2.p()) {
                    val profileCompanion = n0_2.d
                    if (profileCompanion.o().c == null) {
                        val currentToken = d0_2.n()
                        if (currentToken != null) {
                            if (!d0_2.p()) {
                                profileCompanion.o().a(null, true)
                            } else {
                                o0_2.p(af.y_2(), currentToken.e)
                            }
                        }
                    }
                }

                val context = com.facebook.v_2.a()
                val applicationId = com.facebook.v_2.d
                // The logger is built and its task posted only when r0_2.c() is true; checkNotNull
                // throws IllegalStateException if m_2.b() returns no executor.
                if (r0_2.c()) {
                    val loggerImpl = com.facebook.appevents.m_2(context, applicationId)
                    val executor = checkNotNull(com.facebook.appevents.m_2.b())
                    executor.execute(com.applovin.impl.adview.p_2(11, context, loggerImpl))
                }

                // Skipped when t7.a_2.b flags r0_2's class; any failure other than a missing
                // package is passed to t7.a_2.a instead of propagating.
                if (!t7.a_2.b(r0_2::class.java)) {
                    try {
                        val appContext = com.facebook.v_2.a()
                        val applicationInfo = appContext.packageManager
                            .getApplicationInfo(appContext.packageName, PackageManager.GET_META_DATA)
                        val metaData = applicationInfo.metaData
                        // The manifest meta-data flag defaults to false, so apps without the entry
                        // skip the whole auto-app-link block.
                        if (metaData != null && metaData.getBoolean("com.facebook.sdk.AutoAppLinkEnabled", false)) {
                            val internalLogger = com.facebook.appevents.r_2(appContext)
                            val params = Bundle()
                            // When o0_2.w() is false the warning is both put in params and written
                            // to logcat; the fb_auto_applink event is then logged only if r0_2.c()
                            // holds, with an empty bundle when no warning was added.
                            if (!o0_2.w()) {
                                params.putString(
                                    "SchemeWarning",
                                    "You haven't set the Auto App Link URL scheme: fb<YOUR APP ID> in AndroidManifest"
                                )
                                Log.w(
                                    "com.facebook.r0",
                                    "You haven't set the Auto App Link URL scheme: fb<YOUR APP ID> in AndroidManifest"
                                )
                            }
                            if (r0_2.c()) {
                                internalLogger.a.d(params, "fb_auto_applink")
                            }
                        }
                    } catch (e: PackageManager.NameNotFoundException) {
                        // Package info unavailable; skip the auto app link check.
                    } catch (e: Throwable) {
                        t7.a_2.a(r0_2::class.java, e)
                    }
                }

                val applicationContext = com.facebook.v_2.a().applicationContext
                val eventsLogger = com.facebook.appevents.l_2(applicationContext).a
                if (!t7.a_2.b(eventsLogger)) {
                    try {
                        // Calls i_2.c with EXPLICIT unless eventsLogger is flagged by t7.a_2.b;
                        // any failure is passed to t7.a_2.a rather than thrown.
                        com.facebook.appevents.i_2.c(com.facebook.appevents.p_2.EXPLICIT)
                    } catch (e: Throwable) {
                        t7.a_2.a(eventsLogger, e)
                    }
                }
                // Kind 1 always returns null; all its work is side effects.
                null
            }
            2 -> {
                // Reports whether the previous run left a crash marker, removing the marker if present.
                val controller = (payload as ee.p_2).g
                fe.f_2.a()
                val crashMarker = controller.c
                val markerStore = crashMarker.b as je.c_2
                // The marker path is markerStore.c joined with crashMarker.a. When the file is
                // absent, the result is true only if a session id exists and be.b_2.c accepts it;
                // when present, the file is deleted and true is returned.
                if (!File(markerStore.c as File, crashMarker.a as String).exists()) {
                    val sessionId = controller.e()
                    sessionId != null && (controller.j as be.b_2).c(sessionId)
                } else {
                    Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)
                    // The result of delete() is ignored, so a marker that cannot be removed still
                    // yields true.
                    File((crashMarker.b as je.c_2).c as File, crashMarker.a as String).delete()
                    true
                }
            }
            3 -> {
                val settingsController = (payload as le.c_2).b
                val settingsSpi = settingsController.e as q9.k_2
                val requestData = settingsController.a as le.e_2
                fe.e_2.a(fe.c_2(1), fe.d_2.g)
                try {
                    // Query parameters come from the request data, and the request targets the URL
                    // held in settingsSpi.b.
                    val queryParams = q9.k_2.N(requestData)
                    val url = settingsSpi.b as String
                    val request = q9.k_2(url, queryParams)
                    @Suppress("UNCHECKED_CAST")
                    val headers = request.d as MutableMap<Any?, Any?>
                    // The fixed headers go into request.d before t is given the request and the
                    // request data.
                    headers.put("User-Agent", "Crashlytics Android SDK/19.3.0")
                    headers.put("X-CRASHLYTICS-DEVELOPER-TOKEN", "470fa2b4ae81cd56ecbcda9735803434cec591fa")
                    q9.k_2.t(request, requestData)
                    (settingsSpi.d as be.c_2).b(3)
                    val crashlyticsLogger = settingsSpi.d as be.c_2
                    queryParams.toString()
                    crashlyticsLogger.b(2)
                    // The branch returns whatever P makes of request.E(); an IOException is logged
                    // only when level 6 is enabled and yields null.
                    settingsSpi.P(request.E())
                } catch (e: IOException) {
                    if ((settingsSpi.d as be.c_2).b(6)) {
                        Log.e("FirebaseCrashlytics", "Settings request failed.", e)
                    }
                    null
                }
            }
            4 -> {
                val callProvider = payload as ef.r_2
                val context = callProvider.e
                val databaseInfo = callProvider.f
                try {
                    // Each of the three provider-install failures is only logged, so channel setup
                    // continues regardless.
                    ProviderInstaller.installIfNeeded(context)
                } catch (e: GooglePlayServicesNotAvailableException) {
                    ff.r_2.d("GrpcCallProvider", "Failed to update ssl context: %s", e)
                } catch (e: GooglePlayServicesRepairableException) {
                    ff.r_2.d("GrpcCallProvider", "Failed to update ssl context: %s", e)
                } catch (e: IllegalStateException) {
                    ff.r_2.d("GrpcCallProvider", "Failed to update ssl context: %s", e)
                }
                val host = databaseInfo.e as String

                // Lazily build the shared provider registry, sorted by descending priority.
                val registry = synchronized(e1_2::class.java) {
                    // Building happens under the e1_2 class lock, so only the first caller fills
                    // e1_2.d and later calls reuse it.
                    if (e1_2.d == null) {
                        val providers = k4.f_2.s(
                            d1_2::class.java,
                            e1_2.a(),
                            d1_2::class.java.classLoader,
                            eg.a_2()
                        )
                        e1_2.d = e1_2()
                        for (found in providers) {
                            val provider = found as d1_2
                            e1_2.c.fine("Service loader found $provider")
                            val instance = e1_2.d
                            synchronized(instance) {
                                // Each provider found is passed through e9.c_2.l with its b()
                                // result before being added to instance.a.
                                e9.c_2.l(provider.b(), "isAvailable() returned false")
                                instance.a.add(provider)
                            }
                        }
                        val instance = e1_2.d
                        synchronized(instance) {
                            val sorted = ArrayList(instance.a)
                            // Reversing the comparator puts the highest-ranked provider at index
                            // 0, which the lookup below takes as the chosen one.
                            Collections.sort(sorted, Collections.reverseOrder(z0.g_2(instance, 6)))
                            // b holds an unmodifiable copy of the sorted list, so it stays fixed
                            // while a keeps being guarded by the instance lock.
                            instance.b = Collections.unmodifiableList(sorted)
                        }
                    }
                    e1_2.d
                }
                val available = synchronized(registry) {
                    registry.b
                }
                var provider: d1_2? = null
                // An empty list leaves provider null, and the branch throws c1_2 naming the
                // transport artifacts to add.
                if (!available.isEmpty()) {
                    provider = available.get(0) as d1_2
                }
                if (provider == null) {
                    throw c1_2("No functional channel service provider found. Try adding a dependency on the grpc-okhttp, grpc-netty, or grpc-netty-shaded artifact")
                }
                val channelBuilder = provider.a(host)
                // c() is applied to the builder only when databaseInfo.b is false, before the
                // SECONDS timeout call.
                if (!databaseInfo.b) {
                    channelBuilder.c()
                }
                channelBuilder.b(TimeUnit.SECONDS)
                // The builder is wrapped with the context, and the channel built from it is what
                // this branch returns.
                val androidBuilder = tm.b_2(channelBuilder)
                androidBuilder.b = context
                val channel = androidBuilder.a()
                callProvider.b.b(ef.q_2(callProvider, channel, 2))
                // Call options are rebuilt twice, first setting g from callProvider.g and then f
                // from callProvider.b.a, and the result replaces callProvider.c.
                val baseOptions = sm.e_2.k.c(zm.b_2.a, zm.a_2.ASYNC)
                val credentialsBuilder = sm.e_2.b(baseOptions)
                credentialsBuilder.g = callProvider.g
                val withCredentials = sm.e_2(credentialsBuilder)
                val executorBuilder = sm.e_2.b(withCredentials)
                executorBuilder.f = callProvider.b.a
                callProvider.c = sm.e_2(executorBuilder)
                ff.r_2.a("GrpcCallProvider", "Channel successfully reset.")
                channel
            }
            5 -> {
                (payload as Runnable).run()
                null
            }
            6 -> {
                val checker = payload as HostReachabilityChecker
                // A failed lookup throws out of call(); on success the name is resolved again for
                // the log line and Unit is returned.
                InetAddress.getByName("api.service.example")
                AppLog.logger.i(checker.TAG, "UnknownHostException: " + InetAddress.getByName("api.service.example"))
                Unit
            }
            7 -> {
                u1_2.b(payload as ho.g_2)
            }
            else -> {
                // Any kind outside 0 to 7 treats payload as em.c_2 and returns the result of
                // em.c_2.c.
                em.c_2.c(payload as em.c_2)
            }
        }
    }
}
