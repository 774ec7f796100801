/*
 * Context, View and String extensions for the keyboard, colours, dp and the status bar, plus
 * StringUtils for blank checks and initials; all the dp helpers route through ContextUtils.dpToPx,
 * so they round the same way.
 */
package app.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat

/**
 * Trims first, so "  émile" gives "É"; null or blank gives "", and "ß" gives "SS" because
 * Char.uppercase returns a String.
 */
fun String?.getFirstUpperChar(): String = this?.trim()?.firstOrNull()?.uppercase() ?: ""

fun Context.hideKeyboard() {
    // Only an activity has a window to take the token from; any other context does nothing.
    val activity = this as? Activity ?: return
    // With nothing focused the decor view's token is used, so the keyboard is still dismissed.
    val view = activity.currentFocus ?: activity.window.decorView
    (getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
        ?.hideSoftInputFromWindow(view.windowToken, 0)
}

fun Context.getColorCompat(@ColorRes id: Int): Int = ContextCompat.getColor(this, id)

fun Context.dpToPx(dp: Int): Int = ContextUtils.dpToPx(this, dp)

/**
 * On the JVM this and Context.dpToPx both compile to a static dpToPx(Context, int), so this one
 * needs another name.
 */
@JvmName("dpToPxOf")
fun dpToPx(context: Context, dp: Int): Int = ContextUtils.dpToPx(context, dp)

fun Context.pxFromDp(dp: Int): Int = ContextUtils.dpToPx(this, dp)

/** A colour from a theme attribute or a colour resource. */
fun Context.resolveColor(id: Int): Int = ContextUtils.resolveColor(this, id)

fun View.resolveColor(id: Int): Int = context.resolveColor(id)

/** Dark status bar icons, for a light status bar; only an activity has one. */
fun Context.setLightStatusBar() {
    val window = (this as? Activity)?.window ?: return
    WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
}

fun Context.setStatusBarColor(@ColorInt color: Int) {
    (this as? Activity)?.window?.statusBarColor = color
}

/**
 * getInitials gives an empty string for null or blank names and a single letter for a one-word
 * name.
 */
object StringUtils {

    /**
     * Null, empty and whitespace-only text all count as blank.
     */
    fun isBlank(text: CharSequence?): Boolean = text.isNullOrBlank()

    /** The upper-case first letters of the first two words: "anna maria lee" gives "AM". */
    fun getInitials(name: String?): String =
        name.orEmpty().trim().split(Regex("\\s+")).filter { it.isNotEmpty() }.take(2)
            .joinToString("") { it.first().uppercase() }
}
