/*
 * Small helpers for Context and timestamps; timestamps are epoch milliseconds and are formatted in
 * the device's default locale and time zone.
 */
package extensions

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.format.DateUtils
import android.widget.Toast
import androidx.annotation.StringRes
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun Long.isToday(): Boolean = DateUtils.isToday(this)

/**
 * Shifting the time forward one day turns yesterday into today, so 23:00 yesterday is checked as
 * 23:00 today.
 */
fun Long.isYesterday(): Boolean = DateUtils.isToday(this + DateUtils.DAY_IN_MILLIS)

/** The day, e.g. "12 Mar 2024". */
fun Long.formatDetailed(): String = SimpleDateFormat("d MMM yyyy", Locale.getDefault()).format(Date(this))

/** The time of day, e.g. "14:05". */
fun Long.formatDate(): String = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(this))

/** Opens the file in an app that views its type; nothing happens when there is none. */
fun Context.openFile(uri: Uri, mimeType: String) {
    // The read grant lets the viewing app open content uris, such as the ones the Downloader hands
    // out.
    val intent = Intent(Intent.ACTION_VIEW).setDataAndType(uri, mimeType)
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    try {
        startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        // When no app can view the type, the error is only logged.
        e.printStackTrace()
    }
}

fun Context.showToast(@StringRes text: Int, background: Int) {
    Toast.makeText(this, text, Toast.LENGTH_SHORT).apply { view?.setBackgroundColor(background) }.show()
}
