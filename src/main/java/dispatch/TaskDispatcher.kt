/*
 * Bundles many deferred jobs into one Runnable: the caller stores four arguments and an integer
 * kind, and run() casts each argument to the type that kind expects and hands them on. Some kinds
 * do real work here. They persist session metadata, predict an event from a clicked view, release
 * a preview surface, schedule a transport event, cancel and reschedule work, replay camera capture
 * callbacks, set up camera sessions and dispatch network calls. The remaining kinds only forward
 * all four arguments to a static routine of another class. No state is shared between kinds, so
 * the slot order a caller fills must match the casts of its kind exactly.
 */
package dispatch

import adinfo.AdvertisingInfo

import android.app.Activity
import android.content.Context
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureFailure
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.net.Uri
import android.util.Log
import android.widget.ImageView

import androidx.work.impl.WorkDatabase

import appevents.PredictedEventLogger

import backends.HttpBackend

import camera.CameraLogger
import camera.CameraSession
import camera.CameraTagHolder
import camera.CaptureOptions
import camera.ImageSavedCallback
import camera.SurfaceRequest

import clickevents.PredictionHistory
import app.events3.ViewClickLogger
import clickevents.ViewFeatures

import com.applovin.adview.AppLovinAdView
import com.applovin.adview.AppLovinAdViewDisplayErrorCode
import com.applovin.adview.AppLovinAdViewEventListener
import com.applovin.impl.b1_2
import com.applovin.impl.h2_2
import com.applovin.impl.l2_2
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl
import com.applovin.impl.y1_2
import com.applovin.impl.z1_2
import com.applovin.sdk.AppLovinAd
import com.facebook.internal.o0_2
import com.inmobi.commons.core.configs.AdConfig
import com.inmobi.media.C7
import com.inmobi.media.Mc
import com.inmobi.media.N4
import com.inmobi.media.Nc
import com.inmobi.media.f6_2
import com.inmobi.media.m6_2
import com.inmobi.sdk.InMobiSdk
import com.inmobi.sdk.SdkInitializationListener
import com.ironsource.adapters.ironsource.nativeAd.IronSourceNativeAdAdapter
import com.ironsource.mediationsdk.ads.nativead.AdapterNativeAdData
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd
import com.ironsource.mediationsdk.ads.nativead.interfaces.NativeAdSmashListener
import com.ironsource.mediationsdk.adunit.adapter.internal.nativead.AdapterNativeAdViewBinder
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mr
import com.ironsource.nr
import com.ironsource.tr
import com.vungle.ads.internal.o1_2

import common.CloseUtils

import completion.ResultCallback

import crashmeta.SessionMetadata

import crashshield.CrashShield

import dualprocessing.CameraTag

import eventstore.EventStore

import java.io.File
import java.util.Locale
import java.util.concurrent.atomic.AtomicMarkableReference

import listenable.SurfaceReleaseFuture

import metastore.MetadataStore

import ml.ModelRunner
import ml.ModelTask

import net.NetworkCall
import net.NetworkDispatcher
import net.NetworkRegistration
import net.NetworkTask

import org.json.JSONObject

import preview.TextureSurfaceHost

import scheduling.WorkScheduler
import scheduling.WorkSchedulers

import app.tasks.CameraRequest
import surfaceprocessing.DeferredAction

import transport.TransportDestination
import transport.TransportEvent

import transportcallbacks.ScheduleCallback

import transportscheduling.EventScheduler

import workconfig.WorkConfiguration

import workspec.WorkGenerationId

/**
 * Runs one of several deferred callbacks; [kind] selects which one and arg0..arg3 are its arguments.
 */
class TaskDispatcher(val arg0: Any?, val arg1: Any?, val arg2: Any?, val arg3: Any?, val kind: Int) : Runnable {
    /**
     * Each branch casts all four arguments before doing anything else. An argument of the wrong
     * class, or a null in a non-null slot, makes the cast throw before any of that kind's work
     * starts.
     */
    override fun run() {
        when (kind) {
            // Kind 20 persists a session's metadata under sessionId: the user id held in the
            // markable reference, the custom key map, and the rollout list as a per-session file
            // named rollouts-state. Each piece is written only when present, so an empty map or
            // list leaves its stored data untouched.
            20 -> {
                val persisted = arg0 as SessionMetadata
                val sessionId = arg1 as String
                val userData = arg2 as Map<String, String>
                val deviceData = arg3 as List<*>
                
                // The reference is read again for the write, and only a non-null id reaches
                // writeUserId, so a null id leaves the stored one as it was.
                if ((persisted.userId as AtomicMarkableReference<*>).reference as String? != null) {
                    (persisted.metaDataStore as MetadataStore).writeUserId(sessionId, (persisted.userId as AtomicMarkableReference<*>).reference as String?)
                }
                if (!userData.isEmpty()) {
                    (persisted.metaDataStore as MetadataStore).writeKeyData(sessionId, userData, false)
                }
                if (!deviceData.isEmpty()) {
                    // The file is resolved from sessionId, so each session keeps its own rollout
                    // state.
                    val stateFile = (persisted.metaDataStore as MetadataStore).fileStore.getSessionFile(sessionId, "rollouts-state")
                    if (deviceData.isEmpty()) {
                        MetadataStore.deleteWithMessage(stateFile, "Rollout state is empty for session: $sessionId")
                    } else {
                        // Declared outside try so finally can reach it; if opening the stream
                        // fails, writer is still null and that null is what finally passes to
                        // closeOrLog.
                        var writer: java.io.BufferedWriter? = null
                        try {
                            // Serializing before the stream is opened means a serialization error
                            // is raised before FileOutputStream truncates the existing file,
                            // though the catch below still deletes it.
                            val serialized = MetadataStore.serializeRollouts(deviceData)
                            writer = java.io.BufferedWriter(java.io.OutputStreamWriter(java.io.FileOutputStream(stateFile), MetadataStore.UTF8))
                            writer.write(serialized)
                            writer.flush()
                        } catch (e: Exception) {
                            // Any failure in serializing, opening or writing deletes the file, so
                            // a partly written state file is not left behind.
                            Log.w("FirebaseCrashlytics", "Error serializing rollouts state.", e)
                            MetadataStore.deleteQuietly(stateFile)
                        } finally {
                            CloseUtils.closeOrLog(writer, "Failed to close rollouts state file.")
                        }
                    }
                }
            }
            // Kind 17 predicts an app event for a clicked view: the lowercased app name, the
            // view's JSON features and its text feed a model, and the first prediction is recorded
            // against layoutKey.
            17 -> {
                val eventData = arg0 as org.json.JSONObject
                val targetText = arg1 as String
                val inferencer = arg2 as ViewClickLogger
                val layoutKey = arg3 as String
                // When CrashShield reports the ViewClickLogger class as crashing, the whole
                // prediction is skipped; a throwable that escapes the inner catch goes to
                // CrashShield.handle instead of out of run().
                if (!CrashShield.isCrashing(ViewClickLogger::class.java)) {
                    try {
                        try {
                            val appName = (o0_2.m(com.facebook.v_2.a()) as String).lowercase(Locale.getDefault())
                            val denseFeatures = ViewFeatures.denseFeatures(appName, eventData)
                            val textFeature = ViewFeatures.textFeature(targetText, inferencer.screenName, appName)
                            // Without dense features no prediction is attempted and nothing is
                            // recorded for layoutKey.
                            if (denseFeatures != null) {
                                val predictions = ModelRunner.predict(
                                    ModelTask.MTML_APP_EVENT_PREDICTION,
                                    arrayOf(denseFeatures),
                                    arrayOf(textFeature)
                                )
                                if (predictions != null) {
                                    // Exactly one feature row was passed in each array, so index 0
                                    // holds its result.
                                    val predictedEvent = predictions[0]
                                    PredictionHistory.record(layoutKey, predictedEvent)
                                    // Every prediction is recorded, but only one other than the
                                    // literal "other" goes on to PredictedEventLogger; a result of
                                    // "other" updates the history and stops there.
                                    if (predictedEvent != "other") {
                                        PredictedEventLogger.process(predictedEvent, targetText, denseFeatures)
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            // Prediction failures are ignored.
                        }
                    } catch (t: Throwable) {
                        CrashShield.handle(ViewClickLogger::class.java, t)
                    }
                }
            }
            // Kind 6 releases a preview surface and clears host fields that still refer to this
            // release.
            6 -> {
                val surfaceRes = arg0 as TextureSurfaceHost
                val surface = arg1 as android.view.Surface
                val callback = arg2 as SurfaceReleaseFuture
                val releaseLatch = arg3 as SurfaceRequest
                CameraLogger.debug("TextureViewImpl")
                // The not-in-use listener runs once, before the surface is released, and is then
                // nulled so a later release cannot fire it again.
                if (surfaceRes.surfaceNotInUseListener != null) {
                    surfaceRes.surfaceNotInUseListener!!.execute()
                    surfaceRes.surfaceNotInUseListener = null
                }
                surface.release()
                // Identity checks clear the host's future and request only while they still hold
                // the ones passed in; if newer ones have replaced them, the newer values stay.
                if (surfaceRes.surfaceReleaseFuture === callback) {
                    surfaceRes.surfaceReleaseFuture = null
                }
                if (surfaceRes.surfaceRequest === releaseLatch) {
                    surfaceRes.surfaceRequest = null
                }
            }
            // Kind 18 schedules a transport event: the destination's backend is looked up by name,
            // the event is decorated by that backend and stored inside the event store's critical
            // section, and the callback receives null on success or the exception.
            18 -> {
                val dispatcherCallback = arg0 as EventScheduler
                val transportItem = arg1 as TransportDestination
                val logContext = arg2 as ScheduleCallback
                val payloadData = arg3 as TransportEvent
                try {
                    val handler = dispatcherCallback.backendRegistry.lookup(transportItem.backendName)
                    // An unregistered backend is reported through the callback rather than thrown;
                    // a backend named x yields the message Transport backend 'x' is not
                    // registered, wrapped in IllegalArgumentException.
                    if (handler == null) {
                        val msg = String.format("Transport backend '%s' is not registered", transportItem.backendName)
                        EventScheduler.log.warning(msg)
                        logContext.onSchedule(IllegalArgumentException(msg))
                    } else {
                        // A registered backend that is not an HttpBackend fails this cast and is
                        // reported through the catch below.
                        val decorated = (handler as HttpBackend).decorate(payloadData)
                        (dispatcherCallback.guard as EventStore).runCriticalSection(DeferredAction(dispatcherCallback, transportItem, decorated, 10))
                        // The success callback runs only after the critical section has returned.
                        logContext.onSchedule(null)
                    }
                } catch (e: Exception) {
                    EventScheduler.log.warning("Error scheduling event ${e.message}")
                    logContext.onSchedule(e)
                }
            }
            // Kind 21 forwards its arguments in slot order to C7.a; this branch adds only the
            // casts.
            21 -> {
                val adObj = arg0 as String
                val adListener = arg1 as C7
                val repAsset = arg2 as org.json.JSONObject
                val pubTrans = arg3 as String
                C7.a(adObj, adListener, repAsset, pubTrans)
            }
            // Kind 9 forwards its four arguments, in slot order, to a static routine.
            9 -> {
                val utilInst = arg0 as com.applovin.impl.f_2
                val fileReciever = arg1 as com.applovin.impl.f_2.b_2
                val filePath = arg2 as String
                val ruleId = arg3 as String
                com.applovin.impl.f_2.a(utilInst, fileReciever, filePath, ruleId)
            }
            // Kind 7 first cancels the work spec id in every scheduler in the list, then calls
            // WorkSchedulers.schedule once with that same list; with an empty list nothing is
            // cancelled and schedule receives the empty list.
            7 -> {
                val workings = arg0 as List<WorkScheduler>
                val anim = arg1 as WorkGenerationId
                val lifeCycle = arg2 as WorkConfiguration
                val workDB = arg3 as WorkDatabase
                for (rules in workings) {
                    rules.cancel(anim.workSpecId)
                }
                WorkSchedulers.schedule(lifeCycle, workDB, workings)
            }
            // Kind 15 forwards the image view and URI, with the other two arguments, to
            // ImageViewUtils.h in slot order.
            15 -> {
                val animRes = arg0 as com.applovin.impl.sdk.j_2
                val urlAnim = arg1 as String
                val imgView = arg2 as ImageView
                val dispUrl = arg3 as Uri
                com.applovin.impl.sdk.utils.ImageViewUtils.h(animRes, urlAnim, imgView, dispUrl)
            }
            8 -> {
                val waitCond = arg0 as b1_2
                val featCond = arg1 as com.applovin.impl.adview.a_2
                val rules = arg2 as android.app.Activity
                val uniID = arg3 as String
                com.applovin.impl.b1_2.a(waitCond, featCond, rules, uniID)
            }
            // Kind 2 replays a capture failure onto the forwarder's wrapped callback with the
            // session and request it received.
            2 -> {
                val recs = arg0 as CaptureCallbackForwarder
                val capSess = arg1 as CameraCaptureSession
                val sugg = arg2 as CaptureRequest
                val resTotal = arg3 as CaptureFailure
                (recs.callback as CameraCaptureSession.CaptureCallback).onCaptureFailed(capSess, sugg, resTotal)
            }
            14 -> {
                val dataRes = arg0 as com.applovin.impl.sdk.c_2
                val assetFile = arg1 as java.io.File
                val urlRes = arg2 as com.applovin.impl.sdk.c_2.c_3
                val fileOut = arg3 as com.applovin.impl.sdk.c_2.a_2
                com.applovin.impl.sdk.c_2.a(dataRes, assetFile, urlRes, fileOut)
            }
            // Kind 1 replays a completed capture onto the wrapped callback; the wrapped callback
            // must be a CameraCaptureSession.CaptureCallback or the cast throws.
            1 -> {
                val recs = arg0 as CaptureCallbackForwarder
                val capSess = arg1 as CameraCaptureSession
                val sugg = arg2 as CaptureRequest
                val resTotal = arg3 as TotalCaptureResult
                (recs.callback as CameraCaptureSession.CaptureCallback).onCaptureCompleted(capSess, sugg, resTotal)
            }
            // Kind 3 asks the holder to capture a photo with the given options, passing the
            // executor and saved-image callback through unchanged.
            3 -> {
                val tagHolder = arg0 as CameraTagHolder
                val cam = arg1 as CaptureOptions
                val resChecker = arg2 as java.util.concurrent.Executor
                val currCam = arg3 as ImageSavedCallback
                tagHolder.capturePhoto(cam, resChecker, currCam)
            }
            // Kind 0 replays capture progress, a partial result, onto the wrapped callback.
            0 -> {
                val recs = arg0 as CaptureCallbackForwarder
                val capSess = arg1 as CameraCaptureSession
                val sugg = arg2 as CaptureRequest
                val resTotal = arg3 as CaptureResult
                (recs.callback as CameraCaptureSession.CaptureCallback).onCaptureProgressed(capSess, sugg, resTotal)
            }
            // Kind 10 passes its arguments out of slot order: the context from arg2 goes second
            // and the view group from arg1 goes last.
            10 -> {
                val struct = arg0 as h2_2
                val res = arg1 as android.view.ViewGroup
                val col = arg2 as android.content.Context
                val appLink = arg3 as com.applovin.adview.AppLovinFullscreenAdViewObserver
                h2_2.a(struct, col, appLink, res)
            }
            // Kind 11 forwards the listener, ad, view and display error code to l2_2.w in slot
            // order.
            11 -> {
                val eventListener = arg0 as AppLovinAdViewEventListener
                val ad = arg1 as AppLovinAd
                val adView = arg2 as AppLovinAdView
                val errorCode = arg3 as AppLovinAdViewDisplayErrorCode
                l2_2.w(eventListener, ad, adView, errorCode)
            }
            23 -> {
                val bitLog = arg0 as m6_2
                val context = arg1 as android.content.Context
                val pathFile = arg2 as String
                val pixLayout = arg3 as f6_2
                m6_2.a(bitLog, context, pathFile, pixLayout)
            }
            // Kind 16 forwards its arguments unchanged to z1_2.b.
            16 -> {
                val i_zed = arg0 as z1_2
                val showedAd = arg1 as String
                val appLovAd = arg2 as y1_2
                val customRule = arg3 as org.json.JSONObject
                com.applovin.impl.z1_2.b(i_zed, showedAd, appLovAd, customRule)
            }
            // Kind 5 sets up the camera session through the tag's delegate and completes the
            // callback with null on success or with the RuntimeException thrown; any other
            // throwable escapes run() without either call.
            5 -> {
                val tagHolder = arg0 as CameraTag
                val cam = arg1 as CameraSession
                val resChecker = arg2 as Map<*, *>
                val currCam = arg3 as ResultCallback
                try {
                    tagHolder.delegate.setUp(cam, resChecker)
                    currCam.set(null)
                } catch (exec: RuntimeException) {
                    currCam.setException(exec)
                }
            }
            // Kind 4 follows the same set-up and completion rules as kind 5, starting from a
            // CameraRequest instead of a CameraTag.
            4 -> {
                val tagHolder = arg0 as CameraRequest
                val cam = arg1 as CameraSession
                val resChecker = arg2 as Map<*, *>
                val currCam = arg3 as ResultCallback
                try {
                    tagHolder.delegate.setUp(cam, resChecker)
                    currCam.set(null)
                } catch (exec: RuntimeException) {
                    currCam.setException(exec)
                }
            }
            // Kind 19 dispatches the call and task under the registration's key, not the
            // registration object itself.
            19 -> {
                val registrar = arg0 as NetworkRegistration
                val config = arg1 as NetworkDispatcher
                val networkC = arg2 as NetworkCall
                val nwTask = arg3 as NetworkTask
                config.dispatch(registrar.key, networkC, nwTask)
            }
            // Kinds 12 and 13 forward to different static routines of MaxFullscreenAdImpl; kind 13
            // expects the Activity in the last slot, kind 12 in the second.
            12 -> {
                val adImpl = arg0 as MaxFullscreenAdImpl
                val activity = arg1 as Activity
                val context = arg2 as Context
                val showListener = arg3 as com.applovin.impl.mediation.d_2.b_2
                MaxFullscreenAdImpl.d(adImpl, activity, context, showListener)
            }
            13 -> {
                val secType = arg0 as MaxFullscreenAdImpl
                val userCookie = arg1 as String
                val adSource = arg2 as String
                val pmpTxt = arg3 as Activity
                MaxFullscreenAdImpl.b(secType, userCookie, adSource, pmpTxt)
            }
            // Kind 22 forwards its arguments in slot order to Mc.b.
            22 -> {
                val adInstance = arg0 as com.inmobi.media.h_2
                val configInstance = arg1 as AdConfig
                val bitLog = arg2 as Nc
                val bitConf = arg3 as N4
                Mc.b(adInstance, configInstance, bitLog, bitConf)
            }
            // Kind 27 forwards two contexts and two other arguments to tr.i; arg0 and arg3 are
            // both cast to Context, and which context goes in which slot is up to the caller.
            27 -> {
                val unitVersion = arg0 as Context
                val feederConf = arg1 as mr
                val wallUpdate = arg2 as nr
                val mAppContext = arg3 as Context
                tr.i(unitVersion, feederConf, wallUpdate, mAppContext)
            }
            // Kind 24 forwards the context, listener, string and JSON object to InMobiSdk.a in
            // slot order.
            24 -> {
                val adDataRes = arg0 as Context
                val conObj = arg1 as SdkInitializationListener
                val reqID = arg2 as String
                val logTr = arg3 as JSONObject
                InMobiSdk.a(adDataRes, conObj, reqID, logTr)
            }
            // Kind 26 forwards the native ad, its adapter data, the view binder and the ad info to
            // LevelPlayNativeAd.f.
            26 -> {
                val syncRes = arg0 as LevelPlayNativeAd
                val adDataRes = arg1 as AdapterNativeAdData
                val viewBinder = arg2 as AdapterNativeAdViewBinder
                val aInfAds = arg3 as AdInfo
                LevelPlayNativeAd.f(syncRes, adDataRes, viewBinder, aInfAds)
            }
            // Kind 28 forwards the context, placement id string and advertising info, with arg2,
            // to o1_2.d.
            28 -> {
                val adRes = arg0 as Context
                val placementID = arg1 as String
                val adResp = arg2 as o1_2
                val advInfo = arg3 as AdvertisingInfo
                o1_2.d(adRes, placementID, adResp, advInfo)
            }
            // Kind 25 forwards the adapter, server JSON, listener and user id string to
            // IronSourceNativeAdAdapter.a in slot order.
            25 -> {
                val offerwallAdapter = arg0 as IronSourceNativeAdAdapter
                val serverData = arg1 as JSONObject
                val listener = arg2 as NativeAdSmashListener
                val dynamicUserID = arg3 as String
                IronSourceNativeAdAdapter.a(offerwallAdapter, serverData, listener, dynamicUserID)
            }
            else -> {
                // Every kind from 0 to 28 has its own branch, so only numbers outside that range
                // land here. Such a caller must supply a File in arg0, or the cast throws.
                val advType = arg0 as File
                val dReccomendation = arg1 as com.vungle.ads.internal.load.d_2
                val advPC = arg2 as com.vungle.ads.internal.downloader.p_2
                val advObject = arg3 as com.vungle.ads.internal.load.h_2
                com.vungle.ads.internal.load.d_2.a(advType, dReccomendation, advPC, advObject)
            }
        }
    }
}
