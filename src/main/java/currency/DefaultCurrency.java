/*
 * The locale's currency symbol is read once, when the class loads, so a later locale change does
 * not update SYMBOL.
 */
package currency;

import java.text.DecimalFormatSymbols;

/**
 * The app's default currency: that of the device's locale. Config records its symbol, e.g. "$"
 * for en_US, as the currency symbol.
 */
public final class DefaultCurrency {
    public static final String SYMBOL = DecimalFormatSymbols.getInstance().getCurrencySymbol();
}
