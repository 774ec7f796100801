package app.settings

import android.content.Context
import storage.SettingsStorage
import storage.SharedPrefsStore

/**
 * Provider for creating PrefsStore instances.
 */
object PrefsStoreProvider {

    /**
     * Creates a new PrefsStore instance using the "default" SharedPreferences.
     *
     * @param context The context to read the preferences from.
     * @return A new PrefsStore instance.
     */
    fun createStore(context: Context): SettingsStorage {
        // Every call opens the same private "default" file, so all stores share one set of values,
        // visible only to this app.
        val sharedPreferences = context.getSharedPreferences(
            "default",
            Context.MODE_PRIVATE
        )
        return SharedPrefsStore(sharedPreferences)
    }
}
