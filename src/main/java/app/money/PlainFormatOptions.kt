/*
 * Chooses between up to three or exactly three fraction digits in formatPlain.
 */
package app.money

class PlainFormatOptions(
        val fixedDecimals: Boolean = true,
) {
    companion object
}
