package com.pelsano.baselib.utils

import android.app.Application
import android.os.Build
import android.os.Environment
import android.os.Process
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Writes each uncaught exception to a report in the app's "crash" folder (external files dir when
 * there is one, else the internal files dir; the "crash log" screens read it there), then hands
 * the exception on to the handler that was installed before, which ends the app.
 */
class CrashHandler private constructor() : Thread.UncaughtExceptionHandler {

    companion object {
        private val handler by lazy { CrashHandler() }

        @JvmStatic
        fun getInstance(): CrashHandler = handler
    }

    private var application: Application? = null
    private var user: String? = null
    private var defaultHandler: Thread.UncaughtExceptionHandler? = null

    /**
     * Installs the handler once; user (the signed-in phone, may be empty) goes into each report.
     */
    fun init(application: Application, user: String?) {
        this.application = application
        this.user = user
        if (Thread.getDefaultUncaughtExceptionHandler() !== this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler(this)
        }
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        try {
            writeReport(t, e)
        } catch (ignored: Throwable) {
            // the report is best effort; the crash goes on below
        }
        val handler = defaultHandler
        if (handler != null) {
            handler.uncaughtException(t, e)
        } else {
            Process.killProcess(Process.myPid())
            System.exit(1)
        }
    }

    private fun crashDir(): File? {
        val app = application ?: return null
        val external = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) app.getExternalFilesDir(null) else null
        return File(external ?: app.filesDir, "crash")
    }

    private fun writeReport(t: Thread, e: Throwable) {
        val dir = crashDir() ?: return
        if (!dir.exists() && !dir.mkdirs()) return
        val time = SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault()).format(Date())
        val stack = StringWriter().also { e.printStackTrace(PrintWriter(it)) }.toString()
        val info = application?.let {
            try {
                it.packageManager.getPackageInfo(it.packageName, 0)
            } catch (ex: Exception) {
                null
            }
        }
        val report = buildString {
            append("Time: ").append(time).append('\n')
            append("User: ").append(user ?: "").append('\n')
            append("App: ").append(info?.versionName ?: "").append('\n')
            append("Device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append('\n')
            append("Android: ").append(Build.VERSION.RELEASE).append(" (").append(Build.VERSION.SDK_INT).append(")\n")
            append("Thread: ").append(t.name).append("\n\n")
            append(stack)
        }
        File(dir, "crash_$time.txt").writeText(report)
    }
}
