/*
 * Reads the number pattern from settings on every access, falling back to a grouped two-decimal
 * pattern when none is stored. The currency symbol comes from CurrencyHolder.
 */
package app.localizer

import app.money.CurrencyHolder
import storage.SettingsStorage

/**
 * Number and currency settings for MoneyFormatter. The number format is the number system the
 * chosen business uses, as SharedPrefs.saveNumberSystem stores it.
 */
class LocalizerSettings(private val storage: SettingsStorage) {

    val numberFormat: String
        get() = storage.getString("_Settings_Number-System", null) ?: "#,###,##0.00"

    val currencySymbol: String
        get() = CurrencyHolder.getSymbol()
}
