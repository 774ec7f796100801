/*
 * Turns an epoch-millisecond timestamp into relative text, using a new TimeAgoFormatter on every
 * call.
 */
package app.time

import app.timeformat.TimeAgoFormatter
import java.util.Date

/**
 * The time on an order card: how long ago the order came, e.g. "NOW", "5M", "2H", measured at
 * each call, so the screens' 10 s refresh keeps it current.
 */
object TimeFormatter {

    /**
     * JvmStatic lets Java call this without going through INSTANCE.
     */
    @JvmStatic
    fun formatTime(time: Long): String = TimeAgoFormatter().formatTimeAgo(Date(time))
}
