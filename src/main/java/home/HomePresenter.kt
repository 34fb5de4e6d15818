/*
 * Updates the home screen's badges from notification counts and runs the coin, verification and
 * valuation requests. Their results go to HomeSubscriber, ProductQueryCallback and
 * ValuationCallback instances, each given a number. Repository loads are subscribed without extra
 * schedulers when their flag asks for it; otherwise they run on a new thread and deliver on the
 * Android main thread. Both network calls always switch threads. The count and user getters force
 * non-null values, so they throw once onDestroy has cleared the state.
 */
package home

import app.common.ErrorHandler
import io.reactivex.rxjava3.schedulers.Schedulers
import domain.UseCase
import data.AppRepository
import logging.AppLog
import app.network.HttpClientHolder
import app.network.ProfileApi
import homedomain.HomeUseCase
import app.valuation.ValuationRequest
import app.valuation.ValuationRequestMapper
import com.cysarex.dating.chat.common.enum_.ValuationType
import com.cysarex.dating.chat.common.model.NotificationNumber
import com.cysarex.dating.chat.common.model.User
import com.cysarex.dating.chat.home.view.HomeActivity
import retrofit2.Retrofit
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.util.HashMap

/**
 * Presenter for the home screen. It keeps the latest notification counts and user, and collects
 * every subscription it and the home screen start in its disposables so that
 * onDestroy can cancel them together.
 */
class HomePresenter(
        view: HomeView?,
        val homeUseCase: HomeUseCase,
        val cacheUseCase: UseCase,
        val valuationUseCase: UseCase,
        val valuationRepository: DataSourceProvider,
        val coinOfferUseCase: UseCase,
        val userRepository: DataSourceProvider,
        val verificationRepository: DataSourceProvider
) : ErrorHandler(), HomePresenterInterface {

    /**
     * Mutable so that onDestroy can drop the screen; every later view call then becomes a no-op.
     */
    private var view: HomeView? = view

    /**
     * Starts as an empty User rather than null, so the getters below throw only on zero fields
     * until onDestroy.
     */
    override var user: User? = User()
    var notificationNumber: NotificationNumber? = NotificationNumber()

    override fun getView(): HomeView? {
        return view
    }

    /**
     * Stores the counts first, then toggles the badges. The message badge shows for any positive
     * message count, and the like badge for a positive like or visit count. For example, like 0
     * and visit 2 still show the like badge.
     */
    fun updateNotificationBadges(newNotificationNumber: NotificationNumber) {
        notificationNumber = newNotificationNumber
        val view = view as HomeActivity?
        val numberMessage: Int = newNotificationNumber.notificationNumberMessage
        val numberVisit: Int = newNotificationNumber.notificationNumberVisit
        val numberLike: Int = newNotificationNumber.notificationNumberLike
        view?.apply {
            if (numberMessage > 0) {
                setMessageBadgeVisible(true)
            } else {
                setMessageBadgeVisible(false)
            }

            if (numberLike > 0 || numberVisit > 0) {
                setLikeBadgeVisible(true)
            } else {
                setLikeBadgeVisible(false)
            }

        }
    }

    /**
     * Only code 600 hides the keyboard; null and every other code are ignored.
     */
    fun onValuationCode(valuationCode: Int?) {
        if (valuationCode == 600) {
            (getView() as HomeActivity?)?.hideKeyboard()
        }
    }

    override fun refreshCoins(isFromOnBindView: Boolean) {
        // When called from onBindView the load is subscribed as is, with no move off the caller's
        // thread. HomeSubscriber 0 receives results and HomeSubscriber 1 receives errors.
        val observable = valuationRepository.load(isFromOnBindView)
        // subscribing
        val disposable = (if (isFromOnBindView) {
            observable
        } else {
            observable.subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
        })
                // subscribe
                .subscribe(HomeSubscriber(this, 0), HomeSubscriber(this, 1))
        // add
        disposables.add(disposable)
    }

    /**
     * Null counts as true, so only an explicit false moves the load to a new thread.
     * HomeSubscriber 12 gets results, ProductQueryCallback gets errors and ValuationCallback gets
     * completion; both callbacks receive the flag and fromStart.
     */
    override fun submitValuationStatus(isNonIntegrityValuation: Boolean?, fromStart: Boolean) {
        // get data
        val observable = verificationRepository.load(isNonIntegrityValuation)
        // subscribing; the schedulers are only switched when the flag is explicitly false
        val disposable = (if (isNonIntegrityValuation != false) {
            observable
        } else {
            observable.subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
        })
                // subscribe
                .subscribe(HomeSubscriber(this, 12), ProductQueryCallback(this, isNonIntegrityValuation, fromStart), ValuationCallback(this, isNonIntegrityValuation, fromStart))
        // add
        disposables.add(disposable)
    }

    /**
     * Reads four settings, then checks three early exits in order. A status of YES with a server
     * code equal to purchaseToken stops. A wait-fade-in status with both times above 0 starts the
     * fade-in timer. A wait-fade-out status with fade-in time below 1 shows the dialog. Anything
     * else, such as YES with a different server code, goes on to the network check.
     */
    override fun checkValuation(purchaseToken: Int) {
        val source: AppRepository = valuationUseCase.repository
        val serverValuationCode = source.getSettings().config.getValueInt("logged_in_users_valuation_verify_server")
        val currentValuationCode: Int = source.getSettings().config.getValueInt("logged_in_users_valuation_status")
        val valuationTimeFadeOut: Int = source.getSettings().config.getValueInt("logged_in_users_valuation_time_fade_out")
        val valuationTimeFadeIn: Int = source.getSettings().config.getValueInt("logged_in_users_valuation_time_fade_in")
        if (currentValuationCode == ValuationType.YES_VALUATION.type && serverValuationCode == purchaseToken) {
            return
        }
        if (currentValuationCode == ValuationType.WAIT_FADE_IN_VALUATION.type && valuationTimeFadeOut > 0 && valuationTimeFadeIn > 0) {
            (view as HomeActivity?)?.startValuationFadeInTimer()
            return
        }
        if (currentValuationCode == ValuationType.WAIT_FADE_OUT_VALUATION.type && valuationTimeFadeIn < 1) {
            (view as HomeActivity?)?.showValuationDialog()
            return
        }
        // The request body carries only user_id. The same ValuationRequest goes to the flatMap,
        // error and retry stages with mapper indices 0, 1 and 2.
        val valuationRequest = ValuationRequest(source.session)
        val map: MutableMap<String, Any?> = HashMap()
        map["user_id"] = valuationRequest.session.userId
        // Throws before any request is made when no Retrofit instance is held.
        val retrofit: Retrofit = HttpClientHolder.retrofit
                ?: throw IllegalStateException("HTTPClient is not initialized")
        // get data
        val observable = retrofit.create(ProfileApi::class.java)
                .checkValuation(map)
                .flatMap(ValuationRequestMapper(valuationRequest, 0))
                .onErrorResumeNext(ValuationRequestMapper(valuationRequest, 1))
                .retryWhen(ValuationRequestMapper(valuationRequest, 2))
        // subscribing
        val d = observable
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(HomeSubscriber(this, 13), HomeSubscriber(this, 14))
        // add
        disposables.add(d)
    }

    /**
     * A count of 0 returns early. A null notificationNumber, as after onDestroy, skips that check
     * and throws NullPointerException at !!.
     */
    override fun getNotificationNumberLike(): Int {
        if (notificationNumber != null && notificationNumber?.notificationNumberLike == 0) {
            return 0
        }
        return notificationNumber?.notificationNumberLike!!
    }

    /**
     * Same null and zero handling as the like count.
     */
    override fun getNotificationNumberMessage(): Int {
        if (notificationNumber != null && notificationNumber?.notificationNumberMessage == 0) {
            return 0
        }
        return notificationNumber?.notificationNumberMessage!!
    }

    /**
     * Same null and zero handling as the like count.
     */
    override fun getNotificationNumberVisit(): Int {
        if (notificationNumber != null && notificationNumber?.notificationNumberVisit == 0) {
            return 0
        }
        return notificationNumber?.notificationNumberVisit!!
    }

    /**
     * valuation_type is always 1. The valuation_comment key is left out entirely when the comment
     * is null. Mapper indices 3 to 5 mirror the 0 to 2 used by checkValuation.
     */
    override fun sendValuation(userValuationRating: Int, userValuationComment: String?) {
        // Successful responses go to EmptyConsumer and are dropped; only errors reach
        // HomeSubscriber 19.
        val source: AppRepository = valuationUseCase.repository
        val valuationRequest = ValuationRequest(source.session)
        val map: MutableMap<String, Any?> = HashMap()
        map["user_id"] = valuationRequest.session.userId
        map["valuation_rating"] = userValuationRating
        map["valuation_type"] = 1
        if (userValuationComment != null) {
            map["valuation_comment"] = userValuationComment
        }
        // As in checkValuation, a missing Retrofit instance throws here, after the map is built
        // and before any request.
        val retrofit: Retrofit = HttpClientHolder.retrofit
                ?: throw IllegalStateException("HTTPClient is not initialized")
        // get data
        val observable = retrofit.create(ProfileApi::class.java)
                .sendValuation(map)
                .flatMap(ValuationRequestMapper(valuationRequest, 3))
                .onErrorResumeNext(ValuationRequestMapper(valuationRequest, 4))
                .retryWhen(ValuationRequestMapper(valuationRequest, 5))
        // subscribing
        val d = observable
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(EmptyConsumer.instance, HomeSubscriber(this, 19))
        // add
        disposables.add(d)
    }

    /**
     * Zero counts as missing and throws RuntimeException. A null user skips that check and throws
     * NullPointerException at !! instead.
     */
    override val userAge: Int get() {
        if (user != null && user?.userAge == 0) {
            throw RuntimeException("userAge not found")
        }
        return user?.userAge!!
    }

    /**
     * Same rule as userAge: 0 throws RuntimeException, and a null user throws at !!.
     */
    fun getUserGenre(): Int {
        if (user != null && user?.userGenre == 0) {
            throw RuntimeException("userGenre not found")
        }
        return user?.userGenre!!
    }

    /**
     * Unlike the numeric getters, this returns null instead of throwing when the user is gone.
     */
    override val userId: String? get() {
        return user?.userId
    }

    /**
     * Same rule as userAge: 0 throws RuntimeException, and a null user throws at !!.
     */
    override val userLevel: Int get() {
        if (user != null && user?.userLevel == 0) {
            throw RuntimeException("userLevel not found")
        }
        return user?.userLevel!!
    }

    /**
     * State is cleared and subscriptions are disposed. The view is dropped last, and getters using
     * !! throw after this.
     */
    override fun onDestroy() {
        AppLog.logger.i(tag, "onDestroy")
        user = null
        notificationNumber = null
        disposables.dispose()
        view = null
    }

    /**
     * Null both when the user is gone and when the user carries no flag.
     */
    override val userVerified: Boolean? get() {
        return user?.userVerified
    }

}
