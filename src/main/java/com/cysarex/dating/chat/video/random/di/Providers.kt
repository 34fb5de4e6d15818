package com.cysarex.dating.chat.video.random.di

import android.content.Context
import app.coin.CoinFetcher
import app.common.LocalStorage
import com.cysarex.dating.chat.video.data.CallRepository
import com.cysarex.dating.chat.video.random.data.VideoRandomRepository
import services.AppServices

/** What the random video's presenter is built from. */
object Providers {

    fun provideVideoRandomRepository(context: Context) = VideoRandomRepository(AppServices(context.applicationContext))

    /** The signed-in user's session. */
    fun provideUserRepository(context: Context): LocalStorage = AppServices(context.applicationContext)

    /** The coin balance, the store's coin packs and its offer. */
    fun provideCoinRepository(context: Context) = CoinFetcher(AppServices(context.applicationContext))

    /** The media session of the calls with the partners. */
    fun provideSessionRepository(context: Context) = CallRepository(context.applicationContext)
}
