package app.nearby

import android.graphics.Canvas
import android.graphics.Typeface
import android.util.TypedValue

import androidx.recyclerview.widget.RecyclerView

import app.common.LocalStorage
import app.di.PresenterDependencies
import app.network.ApiService
import app.network.HttpClientHolder as HttpClient
import app.register.RegisterRepository
import app.register.RegisterResponseMapper
import app.source.NearbySource
import java.util.Objects

import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.cysarex.dating.chat.common.util.Device.Device

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.nio.channels.FileChannel
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Predicate

/**
 * Multi-purpose handler; [type] selects which role an instance plays and [target] holds its state.
 */
class ApiHandler : Predicate<Any> {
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
    fun a(): FileChannel {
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

    // Always fails.
    override fun test(o: Any): Boolean {
        // The null check on target runs first, so its own exception can surface instead of the
        // NullPointerException.
        Objects.requireNonNull(target)
        throw NullPointerException()
    }

    constructor(dependencies: PresenterDependencies) {
        type = 2
        target = dependencies
    }

    /** Type 14: the handler of the online video list, whose data source is [source]. */
    constructor(source: NearbySource) : this(source, 14)

    /** The data source of a type 14 handler. */
    val dataSource: Any
        get() = target
}
