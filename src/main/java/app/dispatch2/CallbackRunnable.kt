/*
 * Turns a stored object into a deferred call. When run, it casts target to the type that the
 * branch for dispatchType expects and hands it to one fixed static handler, so one Runnable class
 * serves many callers. Only this when block ties each code to its target type, so whoever builds
 * the Runnable must pass a matching target. A mismatch surfaces later, on the thread that runs the
 * task.
 */
package app.dispatch2

import android.net.Network
import android.webkit.WebView
import com.inmobi.media.I6
import com.inmobi.media.Ic
import com.inmobi.media.J2
import com.inmobi.media.K1
import com.inmobi.media.K9
import com.inmobi.media.N
import com.inmobi.media.O0
import com.inmobi.media.S2
import com.inmobi.media.a2_2
import com.inmobi.media.b_2
import com.inmobi.media.cd_2
import com.inmobi.media.d4_2
import com.inmobi.media.dd_2
import com.inmobi.media.k_2
import com.inmobi.media.n0_2
import com.inmobi.media.q1_2
import com.inmobi.media.s1_2
import com.inmobi.media.u2_2
import com.inmobi.unifiedId.InMobiUnifiedIdInterface
import com.inmobi.unifiedId.InMobiUnifiedIdService
import com.inmobi.unifiedId.InMobiUserDataModel
import com.ironsource.environment.thread.IronSourceThreadManager
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd
import com.cysarex.dating.chat.common.ad.InterstitialAd
import com.cysarex.dating.chat.message.view.MessageChatActivity
import com.cysarex.dating.chat.message.view.MessageFragment
import com.unity3d.ads.IUnityAdsTokenListener
import com.unity3d.services.ads.UnityAdsImplementation
import com.unity3d.services.ads.gmascar.managers.BiddingBaseManager
import com.unity3d.services.ads.operation.show.ShowOperationState
import com.unity3d.services.banners.BannerView
import com.unity3d.services.banners.view.ScarBannerContainer
import org.json.JSONObject
import java.util.concurrent.CountDownLatch

/** Runnable that forwards to one of several handlers, chosen by [dispatchType]. */
class CallbackRunnable(val target: Any, val dispatchType: Int) : Runnable {
    /**
     * Each cast is unchecked until run time: a target of the wrong type throws ClassCastException
     * here, not where the Runnable was created, and a null target fails because every cast is to a
     * non-null type.
     */
    override fun run() {
        // Codes 0 to 28 each map to one handler. Every other value, for example 29 or -1, falls
        // through to the last branch and must carry a ScarBannerContainer.
        when (this.dispatchType) {
            0 -> I6.a(this.target as I6)
            1 -> Ic.a(this.target as Ic)
            2 -> J2.a(this.target as J2)
            3 -> K1.a(this.target as K1)
            // For this code the target is a JSONObject rather than an instance of the class whose
            // handler is called.
            4 -> K9.b(this.target as JSONObject)
            5 -> N.a(this.target as N)
            6 -> O0.a(this.target as O0)
            7 -> S2.b(this.target as Network)
            8 -> a2_2.a(this.target as WebView)
            9 -> b_2.b(this.target as b_2)
            10 -> cd_2.a(this.target as dd_2)
            11 -> d4_2.a(this.target as d4_2)
            12 -> com.inmobi.media.f1_2.b(this.target as k_2)
            13 -> com.inmobi.media.j1_2.a(this.target as com.inmobi.media.j1_2)
            14 -> n0_2.a(this.target as com.inmobi.media.o0_2)
            15 -> q1_2.a(this.target as q1_2)
            16 -> s1_2.a(this.target as s1_2)
            // The cast to List<*> checks only that the target is a list, not what its elements
            // are.
            17 -> u2_2.a(this.target as List<*>)
            18 -> InMobiUnifiedIdService.a(this.target as InMobiUserDataModel)
            19 -> InMobiUnifiedIdService.b(this.target as InMobiUnifiedIdInterface)
            // The latch itself is handed over; nothing in this branch counts it down.
            20 -> IronSourceThreadManager.c(this.target as CountDownLatch)
            21 -> LevelPlayNativeAd.d(this.target as LevelPlayNativeAd)
            22 -> InterstitialAd.dispatchCallback(this.target as InterstitialAd)
            // Unlike the other branches, this one does its work inline: it reads the activity's
            // binding and resets its input bar directly.
            23 -> {
                MessageChatActivity.getBinding(this.target as MessageChatActivity).inputBar
                    .reset()
            }

            24 -> MessageFragment.refresh(this.target as MessageFragment)
            25 -> UnityAdsImplementation.b(this.target as IUnityAdsTokenListener)
            26 -> BiddingBaseManager.a(this.target as BiddingBaseManager)
            27 -> ShowOperationState.c(this.target as ShowOperationState)
            28 -> BannerView.a(this.target as BannerView)
            else -> ScarBannerContainer.a(this.target as ScarBannerContainer)
        }
    }
}
