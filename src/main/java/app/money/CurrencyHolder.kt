/*
 * Holds one process-wide currency symbol string that callers set and read back.
 */
package app.money

object CurrencyHolder {

    private var symbol = ""
    private var showSymbol = true

    fun setSymbol(symbol: String) {
        this.symbol = symbol
    }

    fun getSymbol(): String = symbol
}
