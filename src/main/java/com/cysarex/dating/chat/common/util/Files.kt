/*
 * File deletion helpers plus the choice of the app's storage folder. Both delete methods do their
 * work on a new thread and return at once, so the file may still exist just after they return.
 */
package com.cysarex.dating.chat.common.util

import android.app.Activity
import com.cysarex.dating.chat.R
import logging.AppLog
import java.io.File

object Files {
    private const val FILENAME_FORMAT = "yyyy-MM-dd-HH-mm-ss-SSS"
    private val TAG = javaClass.simpleName

    fun removeFile(file: String) {
        AppLog.logger.i(TAG, "file $file")
        if (File(file).exists()) {
            File(file).delete()
        } else {
            AppLog.logger.i(TAG, "not file $file")
        }
    }

    fun deleteAllFiles(activity: Activity, path: String?) {
        try {
            Thread {
                val dir = if (path != null) File(path) else getStorageDir(activity)
                // Deletes only direct entries, because File.delete fails on non-empty subfolders;
                // a missing or unreadable folder lists as null and is skipped.
                dir.listFiles()?.forEach { it.delete() }
            }.start()
        } catch (ex: Exception) {
            AppLog.logger.i(TAG, "deleteAllFiles: " + ex.message)
        }
    }

    fun deleteFile(file: String) {
        try {
            Thread { removeFile(file) }.start()
        } catch (e: Exception) {
            AppLog.logger.i(TAG, "deleteFile: " + e.message)
        }
    }

    fun getStorageDir(activity: Activity): File {
        // App's media directory, falling back to its private files directory.
        val file = activity.externalMediaDirs.firstOrNull()?.let { mediaDir ->
            File(mediaDir, activity.getString(R.string.app_name)).apply { mkdirs() }
        }
        // Falls back to the private files folder when there is no media folder or mkdirs could not
        // create the app_name subfolder.
        return if (file != null && file.exists()) file else activity.filesDir
    }
}
