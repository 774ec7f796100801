package app.locale

import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Picks the locale used for number formatting.
 */
class FormatLocale {

    companion object {
        /**
         * Languages mapped to "en" here use English digits and separators rather than their own.
         */
        private val localeMap: Map<Locale, Locale> = mapOf(
            Locale("en")  to Locale("en"),
            Locale("ar")  to Locale("en"),
            Locale("fr")  to Locale("fr"),
            Locale("es")  to Locale("es"),
            Locale("hi")  to Locale("en"),
            Locale("hn")  to Locale("en"),
            Locale("bn")  to Locale("en"),
            Locale("fil") to Locale("fil"),
            Locale("ms")  to Locale("ms"),
            Locale("pt")  to Locale("pt"),
            Locale("ru")  to Locale("ru"),
            Locale("kn")  to Locale("en"),
            Locale("te")  to Locale("en"),
            Locale("ta")  to Locale("en"),
            Locale("mr")  to Locale("en"),
            Locale("ja")  to Locale("en"),
            Locale("zh")  to Locale("en"),
            Locale("de")  to Locale("de"),
            Locale("in")  to Locale("in")
        )

        val symbols: DecimalFormatSymbols
            get() = getDecimalFormatSymbols()

        /**
         * Returns DecimalFormatSymbols for the supported locale.
         */
        fun getDecimalFormatSymbols(): DecimalFormatSymbols {
            val locale = getSupportedLocale()
            return DecimalFormatSymbols(locale)
        }

        /**
         * Maps the default locale to a supported one;
         * locales that are not mapped fall back to Locale.US.
         */
        fun getSupportedLocale(): Locale {
            // The lookup compares the language only, so fr_FR finds the "fr" entry.
            val locale = Locale.getDefault() ?: return Locale.US
            return localeMap[Locale(locale.language)] ?: Locale.US
        }
    }
}
