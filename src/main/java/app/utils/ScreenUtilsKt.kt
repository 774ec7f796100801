/*
 * View, colour and size extensions that forward to ContextUtils, ColorUtils and the resolveColor
 * extensions, plus thin wrappers over platform calls.
 */
package app.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.annotation.ColorInt
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.core.graphics.ColorUtils as AndroidColorUtils

/** Helpers the SDK's screens call on views, colours and sizes. */

fun View.hide(animate: Boolean = true) {
    // Animates only when asked and the view is actually on screen, since isShown also checks its
    // ancestors; otherwise it becomes GONE at once.
    if (animate && isShown) animateGone() else visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun Context.toPixels(dp: Int): Int = ContextUtils.dpToPx(this, dp)

/**
 * Unlike toPixels this does not round: 3dp at density 2.625 stays 7.875.
 */
fun Context.toPixelsFloat(dp: Float): Float = dp * resources.displayMetrics.density

fun Context.dp(value: Int): Int = toPixels(value)

/** Black or white, whichever reads on this colour. */
val Int.contrastColor: Int
    @ColorInt get() = ColorUtils.textColorFor(this)

/**
 * Function form of the contrastColor property.
 */
fun Int.contrastColor(): Int = contrastColor

/**
 * Blends 10% toward black, so a channel of 200 becomes 180.
 */
@ColorInt
fun Int.darker(): Int = AndroidColorUtils.blendARGB(this, Color.BLACK, 0.1f)

/** A colour resource id or theme attribute, as a colour. */
fun View.getColorInt(id: Int): Int = resolveColor(id)

fun Activity.closeActivity() = finish()

fun FragmentManager.findFragmentWithTag(tag: String): Fragment? = findFragmentByTag(tag)
