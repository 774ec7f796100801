/*
 * Formats Double amounts with java.text.DecimalFormat, using patterns derived from the number
 * format string in LocalizerSettings. Each format call reads settings.numberFormat again through
 * currentPattern. getPattern parses each distinct string once into a PatternSet and keeps it in
 * formatCache. format2 picks the decimal or the integer-only pattern and may prefix the settings'
 * currency symbol. formatPlain uses a pattern with at most three fraction places. A new
 * DecimalFormat is built on every call, with FormatLocale.symbols supplying the separators.
 */
package app.money

import app.locale.FormatLocale
import app.localizer.LocalizerSettings
import java.text.DecimalFormat

class MoneyFormatter(localizerSettings: LocalizerSettings) {

    private val settings = localizerSettings
    /**
     * Recomputed on every read, so a changed settings.numberFormat takes effect on the next format
     * call.
     */
    private val currentPattern: PatternSet
        get() = getPattern(settings.numberFormat)
    /**
     * Keyed by the raw format string; entries are never removed.
     */
    private val formatCache: MutableMap<String, PatternSet> = mutableMapOf()
    val currencySymbol: String
        get() = settings.currencySymbol

    /**
     * The default options keep decimals and omit the symbol, unlike FormatOptions' own defaults.
     * With format "#,###,##0.00" and '.' and ',' as separators, 1234.5 gives "1,234.5" through
     * decimalPattern "#,###,##0.##". Without decimals the pattern is "#,###,##0" and the result is
     * "1,234", because DecimalFormat rounds half-even by default.
     */
    fun format2(value: Double, options: FormatOptions = FormatOptions(true,false)): String {
        val pattern: PatternSet = currentPattern

        return when {
            options.withDecimals -> {
                DecimalFormat(pattern.decimalPattern, FormatLocale.symbols)
            }
            else -> {
                // Without decimals: the integer pattern up to its fraction part.
                DecimalFormat(pattern.integerPattern.substringBefore('.'), FormatLocale.symbols)
            }
        }.let { decimal ->
            decimal.format(value)
        }.let { delegate ->
            when {
                options.withSymbol -> {
                    // The symbol is prepended with no separating space.
                    currencySymbol + delegate
                }
                else -> {
                    delegate
                }
            }
        }
    }

    /**
     * fixedDecimals true selects fixedDecimalPattern "<main>.###", so 2.5 gives "2.5". False
     * selects fixedPattern "<main>.000", giving "2.500". The format's own fraction digit count
     * plays no part here.
     */
    fun formatPlain(value: Double, options: PlainFormatOptions = PlainFormatOptions(true)): String {
        val pattern: PatternSet = currentPattern
        return when {
            options.fixedDecimals -> {
                DecimalFormat(pattern.fixedDecimalPattern, FormatLocale.symbols)
            }
            else -> {
                DecimalFormat(pattern.fixedPattern, FormatLocale.symbols)
            }
        }.let { decimal ->
            decimal.format(value)
        }
    }

    /**
     * Returns the cached PatternSet for a format string, parsing and storing it on first use, so
     * repeated calls share one instance.
     */
    fun getPattern(format: String): PatternSet {
        return if (formatCache.containsKey(format)) {
            formatCache[format]!!
        } else {
            format.toPatternSet().let { pattern: PatternSet ->
                formatCache[format] = pattern
            }
            formatCache[format]!!
        }
    }

    /**
     * Splits the format at dots and keeps the integer part only if it is one of the two supported
     * grouping patterns. Every pattern is then built from that main pattern plus fractionDigits.
     */
    private fun String.toPatternSet(): PatternSet {
        var fractionDigits = 0

        val integerPart: String
        val fractionPart: String

        // "#,###,##0.00" gives integerPart "#,###,##0" and fractionDigits 2. With several dots, only
        // the first and last segments are used.
        if (this.contains('.')) {
            integerPart = this.split(".").first()
            fractionPart = this.split(".").last()
            fractionDigits = fractionPart.length
        } else {
            integerPart = this
            fractionPart = ""
        }

        // Unsupported grouping patterns fall back to the first supported one
        val supportedPatterns = listOf("##,##,##0", "#,###,##0")
        // A format of "0.00" has integerPart "0", so mainPattern becomes "##,##,##0".
        val mainPattern = when(integerPart) {
            in supportedPatterns -> {
                integerPart
            }
            else -> {
                supportedPatterns.first()
            }
        }

        var integerPattern = mainPattern
        var decimalPattern = mainPattern
        // zeroPattern and fixedIntegerPattern have no grouping, only a single required integer
        // digit.
        var fixedIntegerPattern = "0"
        var zeroPattern = "0"

        // The dot is added only when there are fraction digits, so a format without one yields
        // patterns with no decimal point.
        if (fractionDigits > 0) {
            integerPattern += "."

            decimalPattern += "."

            zeroPattern += "."
            fixedIntegerPattern += "."
        }

        // For two fraction digits, integerPattern ends ".00", decimalPattern ".##", zeroPattern is
        // "0.00" and fixedIntegerPattern is "0.##".
        for (i in 0 until fractionDigits) {
            integerPattern += "0"

            decimalPattern += "#"

            zeroPattern += "0"
            fixedIntegerPattern += "#"
        }

        return PatternSet().apply {
            format = this@toPatternSet
            decimalPlaces = fractionDigits
            this.integerPattern = integerPattern
            this.decimalPattern = decimalPattern
            // These four patterns ignore fractionDigits and always allow three fraction places.
            this.fixedPattern = "$mainPattern.000"
            this.fixedDecimalPattern = "$mainPattern.###"
            this.zeroDecimalPattern = "0.000"
            this.decimalSeparatorPattern = "0.###"
            this.zeroPattern = zeroPattern
            this.fixedIntegerPattern = fixedIntegerPattern
        }
    }
}
