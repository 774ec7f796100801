/*
 * Turns the gap between a reference time and a given date into a short relative label. When a
 * Context has been attached through withContext, the label uses localized resource strings;
 * otherwise it uses fixed uppercase English suffixes. The reference time is taken once, when the
 * formatter is constructed, so a long-lived instance keeps measuring from that moment rather than
 * from the current clock. Gaps of three and a half weeks or more fall back to a dd/MM/yyyy date.
 */
package app.timeformat

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import com.synevik.library.R.string as StringIds

class TimeAgoFormatter {
    private var context: Context? = null
    /**
     * Captured at construction and never refreshed by any method here.
     */
    private var now = Date()
    private val fullDateFormat: SimpleDateFormat = SimpleDateFormat("dd/M/yyyy HH:mm:ss", Locale.ENGLISH)
    private val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)
    private val time = SimpleDateFormat("H:mm aa", Locale.ENGLISH)

    init {
        fullDateFormat.format(Date())
    }

    fun formatTimeAgo(startDate: Date): String {
        // Elapsed milliseconds; a startDate later than now gives a negative value, which lands in
        // the first branch as "just now".
        val `when` = now.time - startDate.time
        if (context != null) {
            // Each branch compares the elapsed time with a threshold and divides by the unit,
            // truncating. For example, 125 minutes is 7,500,000 ms, past the 90-minute cut, so
            // 7,500,000 / 3,600,000 = 2 followed by the hours string. Gaps of 50 to 89 minutes all
            // read as one hour.
            return if (`when` < MS_PER_MINUTE) {
                context!!.getString(StringIds.hc_time_just_now)
            } else if (`when` < 2 * MS_PER_MINUTE) {
                "1" + context!!.getString(StringIds.time_minutes)
            } else if (`when` < 50 * MS_PER_MINUTE) {
                (`when` / MS_PER_MINUTE).toString() + context!!.getString(StringIds.time_minutes)
            } else if (`when` < 90 * MS_PER_MINUTE) {
                "1" + context!!.getString(StringIds.time_hours)
            } else if (`when` < 24 * MS_PER_HOUR) {
                (`when` / MS_PER_HOUR).toString() + context!!.getString(StringIds.time_hours)
            } else if (`when` < 48 * MS_PER_HOUR) {
                "1" + context!!.getString(StringIds.time_days)
            } else if (`when` < 7 * MS_PER_DAY) {
                (`when` / MS_PER_DAY).toString() + context!!.getString(StringIds.time_days)
            } else if (`when` < 2 * MS_PER_WEEK) {
                "1" + context!!.getString(StringIds.time_weeks)
            } else if (`when` < 3.5 * MS_PER_WEEK) {
                (`when` / MS_PER_WEEK).toString() + context!!.getString(StringIds.time_weeks)
            } else {
                // The 3.5-week cut is 24.5 days, so 25 days or more shows the calendar date
                // instead of a count.
                dateFormat.format(startDate)
            }
        }
        // Same thresholds without a Context; for 7 to 13 days both week branches give "1W", since
        // integer division by a week yields 1.
        return if (`when` < MS_PER_MINUTE) {
            "NOW"
        } else if (`when` < 2 * MS_PER_MINUTE) {
            "1M"
        } else if (`when` < 50 * MS_PER_MINUTE) {
            (`when` / MS_PER_MINUTE).toString() + "M"
        } else if (`when` < 90 * MS_PER_MINUTE) {
            "1H"
        } else if (`when` < 24 * MS_PER_HOUR) {
            (`when` / MS_PER_HOUR).toString() + "H"
        } else if (`when` < 48 * MS_PER_HOUR) {
            "1D"
        } else if (`when` < 7 * MS_PER_DAY) {
            (`when` / MS_PER_DAY).toString() + "D"
        } else if (`when` < 2 * MS_PER_WEEK) {
            (`when` / MS_PER_WEEK).toString() + "W"
        } else if (`when` < 3.5 * MS_PER_WEEK) {
            (`when` / MS_PER_WEEK).toString() + "W"
        } else {
            dateFormat.format(startDate)
        }
    }

    /**
     * Mutates this instance and returns it for chaining; passing null switches back to the fixed
     * English labels.
     */
    fun withContext(context: Context?): TimeAgoFormatter {
        this.context = context
        return this
    }

    companion object {
        private const val MS_PER_SECOND = 1000L
        /**
         * All units are in milliseconds, so MS_PER_WEEK works out to 604,800,000.
         */
        private const val MS_PER_MINUTE = 60 * MS_PER_SECOND
        private const val MS_PER_HOUR = 60 * MS_PER_MINUTE
        private const val MS_PER_DAY = 24 * MS_PER_HOUR
        private const val MS_PER_WEEK = 7 * MS_PER_DAY
    }
}
