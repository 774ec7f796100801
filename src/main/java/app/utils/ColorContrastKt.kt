package app.utils

/** Black or white, whichever reads on [color]. */
fun contrastColor(color: Int): Int = ColorUtils.textColorFor(color)
