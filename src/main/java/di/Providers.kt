package di

import android.content.Context
import app.coin.CoinFetcher
import app.common.LocalStorage
import com.cysarex.dating.chat.video.data.CallRepository
import services.AppServices

/** What the video call's presenter is built from. */
object Providers {

    /** The signed-in user's session (their id). */
    fun userRepository(context: Context): LocalStorage = AppServices(context.applicationContext)

    /** The call's media session. */
    fun callRepository(context: Context) = CallRepository(context.applicationContext)

    /** The user's coin balance. */
    fun coinRepository(context: Context) = CoinFetcher(AppServices(context.applicationContext))

    /** The coin packs of the in-call store. */
    fun storeRepository(context: Context) = CoinFetcher(AppServices(context.applicationContext))
}
