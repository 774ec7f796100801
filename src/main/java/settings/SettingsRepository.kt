/*
 * Keeps everything in one SharedPreferences file: options and application attributes as Gson JSON,
 * and three flags read with defaults. Until set, rating requests are off and branding and
 * attachments are on. Writes use apply, so they reach memory at once and disk later.
 */
package settings

import android.content.SharedPreferences
import com.google.gson.Gson
import com.synevik.library.core.options.HCOptions
import com.synevik.library.repository.models.remote.application.NApplicationAttributes

/** The host app's options and the application's settings from the server. */
class SettingsRepository(private val preferences: SharedPreferences) {
    private val gson = Gson()

    fun getOptions(): HCOptions? =
        preferences.getString(OPTIONS, null)?.let { gson.fromJson(it, HCOptions::class.java) }

    fun setOptions(options: HCOptions) {
        preferences.edit().putString(OPTIONS, gson.toJson(options)).apply()
    }

    fun isRequestRatingEnabled() = preferences.getBoolean(RATING, false)
    fun setRatingRequestEnabled(enabled: Boolean) = preferences.edit().putBoolean(RATING, enabled).apply()

    fun isBrandingEnabled() = preferences.getBoolean(BRANDING, true)
    fun setBrandingEnabled(enabled: Boolean) = preferences.edit().putBoolean(BRANDING, enabled).apply()

    fun isAttachmentsEnabled() = preferences.getBoolean(ATTACHMENTS, true)
    fun setAttachmentsEnabled(enabled: Boolean) = preferences.edit().putBoolean(ATTACHMENTS, enabled).apply()

    internal fun setAppAttributes(attributes: NApplicationAttributes?) {
        // A null attributes value writes a null string, which SharedPreferences treats as removing
        // the key.
        preferences.edit().putString(APP_ATTRIBUTES, attributes?.let { gson.toJson(it) }).apply()
    }

    /**
     * Empties the whole file, options and flags alike, so each flag returns to its default.
     */
    fun clear() = preferences.edit().clear().apply()

    private companion object {
        /** Also read by the notification receiver, for the theme. */
        const val OPTIONS = "options_data"
        const val RATING = "rating_request_enabled"
        const val BRANDING = "branding_enabled"
        const val ATTACHMENTS = "attachments_enabled"
        const val APP_ATTRIBUTES = "app_attributes"
    }
}

/** Further SDK settings, in a file of their own. */
class AdvancedSettingsRepository(private val preferences: SharedPreferences)
