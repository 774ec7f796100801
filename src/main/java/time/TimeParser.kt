/*
 * Tries the patterns in order and returns the first date that parses, else null. The longer
 * patterns come first because parse accepts trailing text, so a shorter pattern would drop the
 * milliseconds or the zone. Text without a zone is read as UTC.
 */
package time

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Reads the ISO-8601 dates the server sends, with or without milliseconds and zone. */
object TimeParser {
    private val patterns = listOf("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss")

    fun parse(text: String?): Date? {
        if (text.isNullOrBlank()) return null
        for (pattern in patterns) {
            try {
                return SimpleDateFormat(pattern, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(text)
            } catch (e: ParseException) {
                // try the next pattern
            }
        }
        return null
    }
}
