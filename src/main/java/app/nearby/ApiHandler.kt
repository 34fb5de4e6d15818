package app.nearby

import android.graphics.Canvas
import android.graphics.Typeface
import android.util.TypedValue

import androidx.recyclerview.widget.RecyclerView

import app.adload.AdLoadTask
import app.ads.AdLoadListener
import app.ads.AdPlacement
import app.adstore.AdStore
import app.cache.CacheSaver
import app.common.LocalStorage
import app.core.AppComponent
import app.di.PresenterDependencies
import app.files.FileChannelSource
import app.flows.FlowModel
import app.fullscreen.FullscreenAd
import app.network.ApiService
import app.network.HttpClientHolder as HttpClient
import app.register.RegisterRepository
import app.register.RegisterResponseMapper
import app.rewarded.RewardedAdHolder
import app.rewarded.RewardedAdPresenter
import app.screens.ScreenModel
import app.source.NearbySource
import app.user.UserResponseMapper
import app.util.TypeChecks

import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.cysarex.dating.chat.common.util.Device.Device

import drawing.a_2

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.nio.channels.FileChannel

import org.chromium.net.c_2

import um.u3_2

import vm.l_2
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Predicate

/**
 * Multi-purpose handler; [type] selects which role an instance plays and [target] holds its state.
 */
class ApiHandler : AdLoadListener, OnUserEarnedRewardListener, FileChannelSource, u3_2, Predicate<Any>, c_2 {
    /**
     * Each method casts target to the class its role expects, so calling it on an instance built
     * for another role throws ClassCastException.
     */
    var type: Int
    val target: Any

    constructor(target: Any, type: Int) {
        this.type = type
        this.target = target
    }

    @Throws(FileNotFoundException::class)
    override fun a(): FileChannel {
        // The caller owns the returned channel. A missing file throws FileNotFoundException.
        return FileInputStream(target as File).channel
    }

    fun requestUserName(userName: String): Observable<*> {
        val dependencies = target as PresenterDependencies
        val repository = RegisterRepository(dependencies.first as LocalStorage, dependencies.second as Device)
        val params = hashMapOf("user_name" to userName)
        // Throws if HttpClient.retrofit has not been set before the first request.
        val retrofit = HttpClient.retrofit ?: throw IllegalStateException("HTTPClient is not initialized")
        // One mapper class serves all three operators, and its int argument selects its role.
        return retrofit.create(ApiService::class.java).sendUserName(params)
            .flatMap(RegisterResponseMapper(repository, 3))
            .onErrorResumeNext(RegisterResponseMapper(repository, 4))
            .retryWhen(RegisterResponseMapper(repository, 5))
    }

    fun requestCurrentUser(): Observable<*> {
        val userRepository = (target as AppComponent).userRepository()
        val userCache = (target as AppComponent).userCache()
        val params = HashMap<String, Any?>()
        params["user_id"] = userRepository.user.userId
        val retrofit = HttpClient.retrofit ?: throw IllegalStateException("HTTPClient is not initialized")
        val request = retrofit.create(ApiService::class.java).sendUserId(params)
            .flatMap(UserResponseMapper(userRepository, 3))
            .onErrorResumeNext(UserResponseMapper(userRepository, 4))
            .retryWhen(UserResponseMapper(userRepository, 5))
        // Only emitted users are cached. An error ends the stream without touching the cache.
        return request.doOnNext(CacheSaver(userCache, 1))
    }

    // Default port for the builder's negotiation type.
    override fun f(): Int {
        val builder = target as l_2
        // Any negotiation type other than these two throws AssertionError.
        return when (builder.g.name) {
            "PLAINTEXT" -> 80
            "TLS" -> 443
            else -> throw AssertionError("${builder.g} not handled")
        }
    }

    override fun onAdLoaded() {
        // Stores under the placement id and replaces any ad already held for that id. Type 6
        // expects a FullscreenAd and every other type a RewardedAdHolder.
        when (type) {
            6 -> {
                val task = target as AdLoadTask
                ((task.store as AdStore).ads as MutableMap<Any?, Any?>)[(task.placement as AdPlacement).id] =
                    task.ad as FullscreenAd
            }
            else -> {
                val task = target as AdLoadTask
                ((task.store as AdStore).ads as MutableMap<Any?, Any?>)[(task.placement as AdPlacement).id] =
                    task.ad as RewardedAdHolder
            }
        }
    }

    override fun onUserEarnedReward(item: RewardItem) {
        (target as RewardedAdPresenter).listener.onUserEarnedReward()
    }

    // Always fails.
    override fun test(o: Any): Boolean {
        // TypeChecks.check runs first, so its own exception can surface instead of the
        // NullPointerException.
        TypeChecks.check(target)
        throw NullPointerException()
    }

    constructor(screen: ScreenModel, variant: Int) {
        type = 1
        target = screen
    }

    constructor(flow: FlowModel) {
        type = 5
        target = flow
    }

    constructor(screen: ScreenModel) {
        type = 0
        target = screen
    }

    constructor(dependencies: PresenterDependencies) {
        type = 2
        target = dependencies
    }

    constructor(component: AppComponent) {
        type = 3
        target = component
    }

    constructor(screen: ScreenModel, extra: Any?) {
        type = 4
        target = screen
    }

    /**
     * Type 11 is the role used by f(), which casts target to l_2.
     */
    constructor(builder: l_2) : this(builder, 11)

    /** Type 14: the handler of the online video list, whose data source is [source]. */
    constructor(source: NearbySource) : this(source, 14)

    /** The data source of a type 14 handler. */
    val dataSource: Any
        get() = target

    /**
     * Sets type 13 with target as a drawing decorator filled from these swipe arguments.
     */
    constructor(canvas: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, actionState: Int) {
        type = 13
        val decorator = a_2()
        decorator.j = 14.0f
        decorator.k = 2
        decorator.l = -12303292
        decorator.m = Typeface.SANS_SERIF
        decorator.f = 0
        decorator.g = 0
        decorator.n = intArrayOf(0, 0, 0)
        decorator.a = canvas
        decorator.b = recyclerView
        decorator.c = viewHolder
        decorator.d = dX
        decorator.e = actionState
        // The 16 dp becomes pixels for this screen and is truncated. At density 2.0 this gives 32.
        decorator.h = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            16.0f,
            recyclerView.context.resources.displayMetrics
        ).toInt()
        target = decorator
    }
}
