/*
 * Builds MyWorker when WorkManager asks this factory for that exact class name and returns null
 * for any other name. A null result lets WorkManager create those other workers its own default
 * way. Each MyWorker gets a fresh FirebaseNotification and a PushWorkerSource built on a
 * ConfigProvider over AppServices. It also gets the date-time that DateFormatter reports at
 * creation.
 */
package app.worker

import android.content.Context
import androidx.work.WorkerParameters
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import com.cysarex.dating.chat.common.firebase.FirebaseNotification
import com.cysarex.dating.chat.common.util.DateFormatter
import com.cysarex.dating.chat.common.work.MyWorker
import notification.ConfigProvider
import push.PushWorkerSource
import logging.AppLog
import services.AppServices

class MyWorkerFactory : WorkerFactory() {
    val tag: String = MyWorkerFactory::class.java.simpleName
    override fun createWorker(
            appContext: Context,
            workerClassName: String,
            workerParameters: WorkerParameters
    ): ListenableWorker? {

        AppLog.logger.i(tag, "MyWork Init Factory workerClassName $workerClassName")

        // Matches on the fully qualified class name, so only that exact class is built here and
        // subclasses or renamed classes are not.
        return if (workerClassName == MyWorker::class.java.name) {
            AppLog.logger.i(tag, "MyWork Init Factory")

            val notification =  FirebaseNotification(appContext)

            // The timestamp is read once per worker creation and handed to the worker as `it`, not
            // read again later.
            DateFormatter.currentDateTime().let {
             // Each worker gets its own AppServices, ConfigProvider and PushWorkerSource, and
             // nothing is shared between workers.
             val   appServices : AppServices = AppServices(appContext.applicationContext, 17)
             val   configProvider : ConfigProvider = ConfigProvider(appServices, 4)
             val   repositoryFactory = PushWorkerSource(configProvider)

                return MyWorker(
                        appContext,
                        workerParameters,
                        notification,repositoryFactory, it)
            }
        } else {
            AppLog.logger.i(tag, "MyWork Init Factory null")
            return null
        }

    }
}
