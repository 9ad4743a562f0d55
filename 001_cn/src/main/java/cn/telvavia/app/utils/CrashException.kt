/*
 * init must run early with any context; only its application context is kept. From then on, every
 * uncaught exception is written to a timestamped file before it is passed to the handler that was
 * installed before.
 */
package cn.telvavia.app.utils

import android.content.Context
import android.util.Log
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Keeps the stack of an uncaught exception in files/crash, then lets the default handler end the app. */
class CrashException private constructor() : Thread.UncaughtExceptionHandler {
    private var context: Context? = null
    private var previous: Thread.UncaughtExceptionHandler? = null

    companion object {
        private val instance = CrashException()

        @JvmStatic
        fun getInstance() = instance
    }

    fun init(context: Context) {
        this.context = context.applicationContext
        // The earlier handler is kept so that the usual crash handling still runs after the file
        // is written.
        previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(thread: Thread, error: Throwable) {
        // Any failure while writing is swallowed, so the throwable still reaches the earlier
        // handler.
        try {
            val dir = File(context?.filesDir, "crash").apply { mkdirs() }
            // Names are precise only to the second, so two crashes in the same second share one
            // file and the later one overwrites it.
            val name = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ROOT).format(Date())
            File(dir, "crash_$name.txt").writeText("${thread.name}\n${Log.getStackTraceString(error)}")
        } catch (ignored: Exception) {
        }
        previous?.uncaughtException(thread, error)
    }
}
