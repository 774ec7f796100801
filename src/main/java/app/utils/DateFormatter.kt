/*
 * Builds a new SimpleDateFormat on every call, so no formatter instance is shared between threads.
 */
package app.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs

/** Times as the chat shows them (local HH:mm) and dates as the server takes them (ISO-8601 UTC). */
object DateFormatter {
    fun now(): Date = Date()

    /**
     * The server form: UTC with milliseconds and a literal Z, in the US locale so the digits stay
     * ASCII.
     */
    fun format(date: Date): String =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(date)

    /** Empty for a missing time. */
    fun format(millis: Long?): String =
        if (millis == null || millis <= 0) "" else SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(millis))

    /** Whether two message times are close enough to share one time label. */
    fun isSamePeriod(first: Long, second: Long?): Boolean = second != null && abs(first - second) < 60_000
}
