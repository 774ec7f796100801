/*
 * Exercises MoneyFormatter through the app's settings storage. It covers the saved grouping
 * pattern, locale-dependent separators, dropped decimals and the currency symbol. Tests change the
 * default locale, and restoreLocale puts it back after each one.
 */
package app.money

import org.robolectric.RuntimeEnvironment
import android.content.Context
import app.localizer.LocalizerSettings
import com.eldevio.kds.helper.SharedPrefs
import modules.SettingsStorageFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class MoneyFormatterTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val formatter = MoneyFormatter(LocalizerSettings(SettingsStorageFactory.provideSettingsStorage(context)))
    /**
     * Captured before any test changes it, so that restoreLocale has the original to restore.
     */
    private val defaultLocale = Locale.getDefault()

    @After
    fun restoreLocale() = Locale.setDefault(defaultLocale)

    @Test
    fun formatsWithTheNumberSystemTheBusinessSaved() {
        Locale.setDefault(Locale.US)
        // No business chosen yet: western grouping with two decimals.
        assertEquals("1,234,567.89", formatter.format2(1234567.891))
        assertEquals("1,234,567.891", formatter.formatPlain(1234567.891))

        // Once a pattern is saved, format2 follows it: the three decimals round 12.3456 to 12.346.
        SharedPrefs.saveNumberSystem(context, "##,##,##0.000")
        // getPattern keeps the saved pattern as the integer pattern and turns its fixed decimal
        // zeros into optional # digits for the decimal pattern.
        val indian = formatter.getPattern("##,##,##0.000")
        assertEquals("##,##,##0.000", indian.integerPattern)
        assertEquals("##,##,##0.###", indian.decimalPattern)
        assertEquals("12.346", formatter.format2(12.3456))

        SharedPrefs.saveNumberSystem(context, "#,###,##0")
        // The saved pattern has no decimals, so format2 prints 1234.4 as 1,234, while formatPlain
        // with PlainFormatOptions(false) is expected to give three decimals.
        assertEquals("1,234", formatter.format2(1234.4))
        assertEquals("1,234.400", formatter.formatPlain(1234.4, PlainFormatOptions(false)))

        // An unknown grouping falls back to the first supported one.
        assertEquals("##,##,##0.00", formatter.getPattern("#.##0.00").integerPattern)
    }

    @Test
    fun usesTheSeparatorsOfTheDeviceLanguageWhateverItsCountry() {
        Locale.setDefault(Locale.FRANCE)
        // French uses a comma as the decimal separator, so 2.5 prints as 2,5.
        assertEquals("2,5", formatter.format2(2.5))
    }

    @Test
    fun leavesOutTheDecimalsWhenAskedTo() {
        Locale.setDefault(Locale.US)
        // With decimals turned off, 1234.56 is rounded to 1,235 rather than cut down to 1,234.
        assertEquals("1,235", formatter.format2(1234.56, FormatOptions(false)))
    }

    @Test
    fun theSymbolIsThatOfTheDeviceCurrency() {
        // Sets no locale of its own, so the expected dollar sign comes from the default locale
        // this test runs under.
        assertEquals("$1.25", formatter.format2(1.25, FormatOptions(true, true)))
    }
}
