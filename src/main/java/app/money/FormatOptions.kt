/*
 * Carries two flags: whether to keep decimal digits and whether to prefix a currency symbol.
 */
package app.money

class FormatOptions(
        val withDecimals: Boolean = false,
        val withSymbol: Boolean = false,
) {
    companion object
}
