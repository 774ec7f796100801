/*
 * A mutable holder for a format string, its fraction digit count and the DecimalFormat patterns
 * derived from them.
 */
package app.money

class PatternSet {
    var decimalPlaces: Int = 2
    var format: String = ""
    var integerPattern: String = ""
    var decimalPattern: String = ""
    var fixedPattern: String = ""
    var fixedDecimalPattern: String = ""
    var zeroPattern: String = ""
    var zeroDecimalPattern: String = ""
    var decimalSeparatorPattern: String = ""
    var fixedIntegerPattern: String = ""
}
