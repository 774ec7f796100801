/*
 * A single lookup: the string at key, else defaultValue.
 */
package storage

/**
 * The app's key/value settings, read by LocalizerSettings.
 */
interface SettingsStorage {

    fun getString(key: String, defaultValue: String?): String?
}
