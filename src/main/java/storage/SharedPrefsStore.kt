/*
 * SettingsStorage over SharedPreferences: each lookup goes straight to getString with the same
 * default.
 */
package storage

import android.content.SharedPreferences

class SharedPrefsStore(private val preferences: SharedPreferences) : SettingsStorage {

    override fun getString(key: String, defaultValue: String?): String? =
        preferences.getString(key, defaultValue)
}
