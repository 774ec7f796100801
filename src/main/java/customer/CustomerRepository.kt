/*
 * Persists the signed-in customer in SharedPreferences, one key per value, with the user stored as
 * Gson JSON. Every setter goes through put, where null removes the key, so getters can tell an
 * unset value from a stored one. clear drops every key together, and keeps the device id unless
 * asked to remove it too.
 */
package customer

import android.content.SharedPreferences
import com.google.gson.Gson
import com.synevik.library.core.models.user.HCUser

/** The signed-in customer: user, ids on the server, and where they left the chat. */
class CustomerRepository(private val preferences: SharedPreferences) {
    private val gson = Gson()

    /**
     * Reads back the JSON that setUser wrote; null when the key is absent.
     */
    fun getUser(): HCUser? = preferences.getString(USER, null)?.let { gson.fromJson(it, HCUser::class.java) }
    fun setUser(user: HCUser?) = put(USER, user?.let { gson.toJson(it) })

    fun getCustomerId(): Int? = getInt(CUSTOMER_ID)
    fun setCustomerId(id: Int?) = put(CUSTOMER_ID, id)

    /** -1 when no device is registered. */
    fun getDeviceId(): Int = getInt(DEVICE_ID) ?: -1
    fun setDeviceId(id: Int) = put(DEVICE_ID, id)

    fun getUserId(): String? = preferences.getString(USER_ID, null)
    fun setUserId(userId: String?) = put(USER_ID, userId)
    fun clearUserId() = put(USER_ID, null)

    fun getLastScreenTag(): String? = preferences.getString(LAST_SCREEN_TAG, null)
    fun setLastScreenTag(tag: String?) = put(LAST_SCREEN_TAG, tag)

    fun getLastChatId(): Int? = getInt(LAST_CHAT_ID)
    fun setLastChatId(id: Int) = put(LAST_CHAT_ID, id)
    fun clearLastChatId() = put(LAST_CHAT_ID, null)

    fun isLastChatBroadcast(): Boolean = preferences.getBoolean(LAST_CHAT_BROADCAST, false)
    fun setLastChatBroadcast(isBroadcast: Boolean) = put(LAST_CHAT_BROADCAST, isBroadcast)

    /** Forgets the customer; with [withDevice] also the registered device. */
    fun clear(withDevice: Boolean = false) {
        preferences.edit().apply {
            // DEVICE_ID is not in this list, so it survives unless withDevice is true; all
            // removals go out in one apply.
            listOf(USER, CUSTOMER_ID, USER_ID, LAST_SCREEN_TAG, LAST_CHAT_ID, LAST_CHAT_BROADCAST).forEach { remove(it) }
            if (withDevice) remove(DEVICE_ID)
        }.apply()
    }

    /**
     * contains is checked first because getInt needs a default; without the check an unset id
     * would read as 0 instead of null.
     */
    private fun getInt(key: String): Int? = if (preferences.contains(key)) preferences.getInt(key, 0) else null

    /**
     * Each call commits its own edit with apply. Ints and Booleans keep their type and every other
     * value is stored through toString, so each key must be read back with the getter for the type
     * it was written with.
     */
    private fun put(key: String, value: Any?) {
        preferences.edit().apply {
            when (value) {
                null -> remove(key)
                is Int -> putInt(key, value)
                is Boolean -> putBoolean(key, value)
                else -> putString(key, value.toString())
            }
        }.apply()
    }

    private companion object {
        const val USER = "user"
        const val CUSTOMER_ID = "customer_id"
        const val DEVICE_ID = "device_id"
        const val USER_ID = "user_id"
        const val LAST_SCREEN_TAG = "last_screen_tag"
        const val LAST_CHAT_ID = "last_chat_id"
        const val LAST_CHAT_BROADCAST = "last_chat_broadcast"
    }
}
