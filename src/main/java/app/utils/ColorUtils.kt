/*
 * Decides light versus dark by luminance and derives text, icon and tinted colours from that; most
 * of the names are aliases over isLightColor and textColorFor.
 */
package app.utils

import android.graphics.Color
import androidx.core.graphics.ColorUtils as AndroidColorUtils

/** Colour math: readable text and icon colours against a background, shades and alpha. */
object ColorUtils {

    /**
     * Luminance above 0.5 counts as light: white (1.0) is light, while mid grey 0x808080 (about
     * 0.22) is dark and gets white text.
     */
    fun isLightColor(color: Int): Boolean = AndroidColorUtils.calculateLuminance(color) > 0.5

    fun isLight(color: Int): Boolean = isLightColor(color)

    fun textColorFor(background: Int): Int = if (isLightColor(background)) Color.BLACK else Color.WHITE

    fun iconColorFor(background: Int): Int = textColorFor(background)

    fun contrastTextColor(background: Int): Int = textColorFor(background)

    /**
     * Light backgrounds get dark grey rather than black.
     */
    fun contrastIconColor(background: Int): Int =
        if (isLightColor(background)) Color.DKGRAY else Color.WHITE

    /** A darker shade, for pressed states. */
    fun shade(color: Int): Int = AndroidColorUtils.blendARGB(color, Color.BLACK, 0.2f)

    /**
     * alpha runs from 0 to 1 and is truncated: 0.5 gives 127, and withOpacity's 0.87 gives 221.
     */
    fun withAlpha(color: Int, alpha: Float): Int =
        AndroidColorUtils.setAlphaComponent(color, (alpha * 255).toInt())

    /** The readable text colour against the background, slightly faded. */
    fun withOpacity(background: Int): Int = withAlpha(textColorFor(background), 0.87f)
}
