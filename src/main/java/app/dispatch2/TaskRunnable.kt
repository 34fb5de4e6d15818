/*
 * Defers a two-value call: when run, it casts target and argument to the types its dispatchType
 * expects and passes them to one fixed static handler, except code 7, which deletes files itself.
 * Codes 0 to 28 are listed, and every other value reaches MessageHandler.handle. Only this when
 * block pairs each code with its types, so wrong types give a ClassCastException when the task
 * runs, on whichever thread runs it.
 */
package app.dispatch2

import android.app.Activity
import callback.CompletionCallback
import camera.CameraResult
import com.inmobi.media.ya_2
import com.inmobi.sdk.InMobiSdk
import com.inmobi.sdk.SdkInitializationListener
import com.ironsource.environment.thread.IronSourceThreadManager
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd
import com.ironsource.mediationsdk.logger.IronSourceError
import com.cysarex.dating.chat.common.ad.InterstitialAdPangle
import com.cysarex.dating.chat.common.model.StoreCoinOffer
import com.cysarex.dating.chat.common.model.StoreVipOffer
import com.cysarex.dating.chat.home.view.HomeActivity
import com.cysarex.dating.chat.profile.verification.view.ProfileVerificationCameraFragment
import com.tiktok.appevents.TTAppEventLogger
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.UnityAds
import com.unity3d.services.ads.UnityAdsImplementation
import com.unity3d.services.ads.gmascar.managers.BiddingBaseManager
import com.unity3d.services.ads.gmascar.models.BiddingSignals
import com.unity3d.services.ads.operation.show.ShowOperationState
import com.unity3d.services.store.core.api.Store
import com.vungle.ads.internal.network.s_2
import com.vungle.ads.internal.o1_2
import com.vungle.ads.internal.u1_2
import com.vungle.ads.n1_2
import com.vungle.ads.v1_2
import com.vungle.ads.x3_2
import data.DataCallback
import info.PlatformInfo
import messaging.MessageHandler
import java.io.File
import java.io.Serializable
import java.util.concurrent.CountDownLatch

/** Runnable that forwards to one of several handlers, chosen by [dispatchType]. */
class TaskRunnable(
    val dispatchType: Int,
    val target: Any,
    val argument: Any
) : Runnable {
    /**
     * A null argument fails on casts such as argument as String, because each cast is to a
     * non-null type.
     */
    override fun run() {
        when (this.dispatchType) {
            0 -> ya_2.a(this.target as ya_2, this.argument as String)
            1 -> InMobiSdk.c(this.target as SdkInitializationListener, this.argument as String)
            // For this code the target is itself a Runnable, handed over together with the latch.
            2 -> IronSourceThreadManager.b(this.target as Runnable, this.argument as CountDownLatch)
            3 -> LevelPlayNativeAd.b(this.target as LevelPlayNativeAd, this.argument as IronSourceError)
            4 -> com.ironsource.sdk.controller.v_2.i(
                this.target as com.ironsource.sdk.controller.v_2,
                this.argument as String
            )
            5 -> com.ironsource.sdk.controller.v_2.r_2.a(
                this.target as com.ironsource.sdk.controller.v_2.r_2,
                this.argument as String
            )
            6 -> InterstitialAdPangle.notifyMessage(this.target as InterstitialAdPangle, this.argument as String)
            7 -> {
                // Deletes every file in the given folder of the first external media directory
                val mediaDirs = (this.target as Activity).externalMediaDirs
                val folder: File? =
                    if (mediaDirs.isEmpty()) null else mediaDirs[0]
                folder?.run {
                    // The path is joined as text, so an argument of "voice" against a directory
                    // dir gives dir/voice.
                    val subFolder: File = File(this.toString() + "/" + (this@TaskRunnable.argument as String))
                    if (subFolder.exists()) {
                        // listFiles returns null when the path is not a readable directory, and
                        // then nothing happens. Only direct children are deleted; a non-empty
                        // subfolder is not removed, and every delete result is ignored.
                        subFolder.listFiles()?.run {
                            asSequence().forEach { file: File ->
                                file.delete()
                            }
                        }
                    }
                }
            }
            8 -> HomeActivity.showCoinOffer(this.target as HomeActivity, this.argument as StoreCoinOffer)
            9 -> HomeActivity.showVipOffer(this.target as HomeActivity, this.argument as StoreVipOffer)
            // Here target holds the CameraResult and argument holds the fragment, the reverse of
            // the other branches, where target is the object that owns the handler.
            10 -> ProfileVerificationCameraFragment.handleCameraResult(
                this.target as CameraResult,
                this.argument as ProfileVerificationCameraFragment
            )

            // The cast checks only that argument is a list, not what its elements are.
            11 -> TTAppEventLogger.b(this.target as TTAppEventLogger, this.argument as List<*>)
            12 -> TTAppEventLogger.f(
                this.target as TTAppEventLogger,
                this.argument as TTAppEventLogger.FlushReason
            )

            13 -> UnityAdsImplementation.c(this.target as IUnityAdsLoadListener, this.argument as String)

            14 -> BiddingBaseManager.b(this.target as BiddingBaseManager, this.argument as String)
            15 -> BiddingBaseManager.c(
                this.target as BiddingBaseManager,
                this.argument as BiddingSignals
            )

            16 -> ShowOperationState.a(
                this.target as ShowOperationState,
                this.argument as UnityAds.UnityAdsShowCompletionState
            )

            17 -> ShowOperationState.b(this.target as ShowOperationState, this.argument as String)
            // This is the only code where target is a boxed Int, unboxed as Store.a's first value.
            18 -> Store.a(this.target as Int, this.argument as String)
            19 -> com.vungle.ads.f0_2.b(
                this.target as com.vungle.ads.f0_2,
                this.argument as x3_2
            )

            // The target is cast to j0_2 even though the handler is called on i0_2.
            20 -> com.vungle.ads.i0_2.f(
                this.target as com.vungle.ads.j0_2,
                this.argument as x3_2
            )

            21 -> n1_2.b(
                this.target as v1_2,
                this.argument as x3_2
            )

            22 -> com.vungle.ads.internal.x_2.e(
                this.target as com.vungle.ads.internal.y_2,
                this.argument as x3_2
            )

            23 -> o1_2.c(
                this.target as o1_2,
                this.argument as x3_2
            )

            // Only argument is used; target is not read for this code.
            24 -> u1_2.a(this.argument as CompletionCallback)

            25 -> com.vungle.ads.internal.load.i_2.a(
                this.target as com.vungle.ads.internal.load.j_2,
                this.argument as Throwable
            )

            26 -> s_2.b(this.target as s_2, this.argument as String)
            27 -> DataCallback.deliver(this.target as DataCallback, this.argument as Serializable)
            // Any dispatchType outside 0 to 28 lands in the branch below, so both values must then
            // suit MessageHandler.handle.
            28 -> com.vungle.ads.internal.platform.b_2.b(
                this.target as com.vungle.ads.internal.platform.b_2,
                this.argument as PlatformInfo
            )
            else -> MessageHandler.handle(this.target as MessageHandler, this.argument as String)
        }
    }
}
