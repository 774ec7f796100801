/*
 * Both values live as Gson JSON in one SharedPreferences file. The token's key is built from the
 * organization in the saved init data, which is read again on every call. So saveInitData must
 * come first, and a later init for another organization switches to that organization's token.
 */
package secure

import android.content.SharedPreferences
import com.google.gson.Gson
import com.synevik.library.repository.models.local.InitModel

/** The session token the server gave for an organization. */
data class SecureData(val token: String?)

/** The init data, and the session token of the organization it names. */
class SecureRepository(private val preferences: SharedPreferences) {
    private val gson = Gson()

    fun getInitData(): InitModel? =
        preferences.getString(INIT_DATA, null)?.let { gson.fromJson(it, InitModel::class.java) }

    fun saveInitData(initData: InitModel) {
        // apply makes the value visible in memory at once and writes it to disk in the background.
        preferences.edit().putString(INIT_DATA, gson.toJson(initData)).apply()
    }

    fun getSecureData(): SecureData? =
        preferences.getString(secureKey(getInitData()?.organization), null)?.let { gson.fromJson(it, SecureData::class.java) }

    fun setSecureData(data: SecureData) {
        preferences.edit().putString(secureKey(getInitData()?.organization), gson.toJson(data)).apply()
    }

    /** Forgets the token of [organization]. */
    fun clearForDomain(organization: String?) {
        preferences.edit().remove(secureKey(organization)).apply()
    }

    /** Forgets the current organization's token, so that a new session starts. */
    fun reset() = clearForDomain(getInitData()?.organization)

    /**
     * Organization "demo" gives "secure_data_demo"; a null organization is written into the key as
     * "null".
     */
    private fun secureKey(organization: String?) = "secure_data_$organization"

    private companion object {
        const val INIT_DATA = "init_data"
    }
}
