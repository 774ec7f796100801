/*
 * Gives an activity a context whose configuration uses the default locale, wrapped so that
 * ViewPump handles view inflation.
 */
package locale

import android.content.Context
import android.content.res.Configuration
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import java.util.Locale

/**
 * Wraps an activity's base context: its resources in the app's language, and its inflater through
 * ViewPump, so the default font that Config sets up applies.
 */
object LocaleWrapper {

    @JvmStatic
    fun wrap(context: Context): Context {
        // Works on a copy so that the wrapped context's own configuration is not changed.
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(Locale.getDefault())
        return ViewPumpContextWrapper.wrap(context.createConfigurationContext(configuration))
    }
}
