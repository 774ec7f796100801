/*
 * A thin layer over android.util.Log. Several method names lead to the same two paths: debug
 * output gated by DebugMode, and errors that are always written.
 */
package logging

import android.util.Log
import debug.DebugMode

/** The SDK's log: messages only in debug mode, warnings and errors always. */
object Logger {
    fun log(tag: String, message: String) {
        if (DebugMode.isEnabled) Log.d(tag, message)
    }

    fun debug(tag: String, message: String) = log(tag, message)

    fun w(tag: String, message: String) {
        Log.w(tag, message)
    }

    fun error(tag: String, error: Any) {
        // A non-Throwable value is logged through its toString, with no stack trace.
        if (error is Throwable) Log.e(tag, error.message, error) else Log.e(tag, error.toString())
    }

    fun e(tag: String, error: Throwable) = error(tag, error)

    fun logError(tag: String, error: Throwable) = error(tag, error)
}
