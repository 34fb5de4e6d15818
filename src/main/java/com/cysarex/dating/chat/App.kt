package com.cysarex.dating.chat

import android.app.Application
import androidx.work.Configuration
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import app.worker.MyWorkerFactory
import com.cysarex.dating.chat.common.work.MyWorker
import java.util.concurrent.TimeUnit

/**
 * The app's start: WorkManager builds its workers with MyWorkerFactory (it is started on demand
 * from this configuration), and the daily push worker is enqueued once, kept across starts.
 */
class App : Application(), Configuration.Provider {

    override fun onCreate() {
        super.onCreate()
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(
            "daily_push_notification",
            ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequest.Builder(MyWorker::class.java, 1, TimeUnit.DAYS).build()
        )
    }

    override fun getWorkManagerConfiguration(): Configuration =
        Configuration.Builder().setWorkerFactory(MyWorkerFactory()).build()
}
