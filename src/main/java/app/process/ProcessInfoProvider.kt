package app.process

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import android.util.Log
import he.a1_2
import he.d2_2
import he.z0_2

/** Stateless helper object to make it easier to get information about the process we are in. */
class ProcessInfoProvider {
    fun isLoggable(level: Int): Boolean {
        // INFO and above always log; lower levels only when the FirebaseCrashlytics tag is
        // enabled.
        return level >= Log.INFO || Log.isLoggable("FirebaseCrashlytics", level)
    }

    fun logWarning(message: String, exception: Exception?) {
        if (isLoggable(Log.WARN)) {
            Log.w("FirebaseCrashlytics", message, exception)
        }
    }

    /**
     * Finds out about the current process, which is usually also the process with the same pid as
     * this process, but we may have to guess.
     */
    fun findCurrentProcess(appContext: Context): d2_2 {
        val pid = Process.myPid()
        val sameUidProcesses = getSameUidProcesses(appContext)
        // The first same-uid process whose pid matches ours is returned.
        for (process in sameUidProcesses) {
            if ((process as a1_2).b == pid) {
                return process
            }
        }

        // When no pid matches, a record is built from the process name alone, which is empty below
        // API 28.
        val processName: String
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            processName = Process.myProcessName()
        } else if (Build.VERSION.SDK_INT >= 28) {
            processName = Application.getProcessName() ?: ""
        } else {
            processName = ""
        }
        // Importance defaults to 0, and this record is never flagged as the default process.
        return buildProcessInfo(this, processName, pid)
    }

    companion object {
        val defaultInstance = ProcessInfoProvider()

        val secondaryInstance = ProcessInfoProvider()

        fun buildProcessInfo(
            provider: ProcessInfoProvider,
            processName: String,
            pid: Int = 0,
            importance: Int = 0
        ): a1_2 {
            val builder = z0_2()
            builder.a = processName
            builder.b = pid
            builder.c = importance
            builder.d = false
            // Marks pid, importance and the default-process flag as set
            builder.e = (builder.e.toInt() or 1 or 2 or 4).toByte()
            return builder.a()
        }

        fun getSameUidProcesses(appContext: Context): ArrayList<d2_2> {
            val uid = appContext.applicationInfo.uid
            val procName = appContext.applicationInfo.processName

            // The list is empty when ActivityManager is unavailable or reports nothing, and only
            // processes sharing this app's uid are kept.
            val am = appContext.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            val runningAppProcesses = am?.runningAppProcesses ?: listOf()
            val list = runningAppProcesses.filterNotNull()

            return ArrayList(list.filter { it.uid == uid }.map {
                // A null process name throws rather than producing an unnamed entry.
                val processName = it.processName ?: throw NullPointerException("Null processName")
                val builder = z0_2()
                builder.a = processName
                builder.b = it.pid
                builder.c = it.importance
                // True only for the process whose name equals the app's default process name.
                builder.d = processName == procName
                // Marks pid, importance and the default-process flag as set
                builder.e = (builder.e.toInt() or 1 or 2 or 4).toByte()
                builder.a()
            })
        }
    }
}
