/*
 * Context and top-level helpers: clipboard, sharing, toasts, format strings that keep spans, link
 * and date parsing, and thin forwards to ColorUtils, StringUtils and the status bar extension in
 * ViewHelpersKt.
 */
package app.utils

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.text.SpannableStringBuilder
import android.widget.Toast
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import com.goodayapps.widget.AvatarView
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The text serves as both the clip's label and its content; onDone runs right after the clip is
 * set.
 */
fun Context.copyToClipboard(text: String, onDone: () -> Unit) {
    (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText(text, text))
    onDone()
}

fun Context.shareText(url: String) {
    val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url)
    // FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context; the null title leaves
    // the chooser's default.
    startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

fun Context?.showToast(@StringRes customTitle: Int) {
    // A null context shows nothing.
    this ?: return
    Toast.makeText(this, customTitle, Toast.LENGTH_SHORT).show()
}

/** The string [stringResId] with its "%s" replaced by [spannable], keeping its spans. */
fun formatSpanned(context: Context, @StringRes stringResId: Int, spannable: CharSequence): CharSequence {
    val text = SpannableStringBuilder(context.getString(stringResId))
    // Only the first "%s" is replaced: "Read %s now" with "FAQ" gives "Read FAQ now"; a string
    // without "%s" gets the spannable appended, so "Read more" becomes "Read moreFAQ".
    val at = text.indexOf("%s")
    return if (at < 0) text.append(spannable) else text.replace(at, at + 2, spannable)
}

/**
 * Black on light colours and white on dark ones, as ColorUtils decides by luminance.
 */
fun getContrastColor(color: Int): Int = ColorUtils.contrastTextColor(color)

/** A link without a scheme opens as https. */
fun normalizeUrl(url: String): String = if (Regex("^[a-zA-Z][a-zA-Z0-9+.-]*:").containsMatchIn(url)) url else "https://${url.trimStart('/')}"

/**
 * A null or blank string gives an empty result.
 */
fun String?.toInitials(): String = StringUtils.getInitials(this)

fun AvatarView.loadAvatar(url: String?, initials: String, color: Int) = bindAvatar(url, initials, color)

/** The time of [date] read with [pattern], 0 when there is none or it does not match. */
fun parseDate(date: String?, pattern: String): Long =
    date?.let { runCatching { SimpleDateFormat(pattern, Locale.US).parse(it)?.time }.getOrNull() } ?: 0L

/**
 * Forwards to the Context extension, which sets the window's status bar colour.
 */
fun setStatusBarColor(activity: Activity, @ColorInt color: Int) = activity.setStatusBarColor(color)
