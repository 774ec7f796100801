package currency;

/**
 * The app's default currency. Config records its name as the currency symbol.
 */
public final class DefaultCurrency {
}
