/*
 * Gson model of one customer in a chat list, mapping JSON keys to Kotlin properties, some renamed,
 * such as "blocked" to isBlocked. Time fields use TimeData, fields of open JSON shape are typed
 * Any?, and device and tag links nest in NCustomerLinks.
 */
package com.synevik.library.repository.models.remote.chats.chat_list_item

import com.google.gson.annotations.SerializedName
import com.synevik.library.repository.models.time.TimeData

/**
 * Every constructor parameter has a default, so Kotlin generates a no-arg constructor and a key
 * missing from the JSON keeps its default, for example id -1 or deviceId 0; the Any? fields
 * default to a fresh non-null Any rather than null.
 */
data class NCustomer(
    @SerializedName("id")
    val id: Int = -1,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("telegramUsername")
    val telegramUsername: String? = null,
    @SerializedName("telegramBotUsername")
    val telegramBotUsername: String? = null,
    @SerializedName("deviceId")
    val deviceId: Int = 0,
    @SerializedName("lastOpenedChatId")
    val lastOpenedChatId: Int? = null,
    @SerializedName("generatedName")
    val generatedName: String? = null,
    @SerializedName("email")
    val email: String = "",
    @SerializedName("userId")
    val userId: Any? = Any(),
    @SerializedName("company")
    val company: Any? = Any(),
    @SerializedName("phone")
    val phone: Any? = Any(),
    @SerializedName("securityHash")
    val securityHash: Any? = Any(),
    @SerializedName("firstSeen")
    val firstSeen: TimeData? = null,
    @SerializedName("createdWith")
    val createdWith: String = "",
    @SerializedName("hostname")
    val hostname: Any? = Any(),
    @SerializedName("country")
    val country: String? = null,
    @SerializedName("countryCode")
    val countryCode: String? = null,
    @SerializedName("region")
    val region: String = "",
    @SerializedName("regionCode")
    val regionCode: String = "",
    @SerializedName("city")
    val city: String? = null,
    @SerializedName("locale")
    val locale: String = "",
    @SerializedName("lastSeen")
    val lastSeen: Any? = Any(),
    @SerializedName("firstLaunch")
    val firstLaunch: Any? = Any(),
    @SerializedName("blocked")
    val isBlocked: Boolean = false,
    @SerializedName("unsubscribed")
    val isUnsubscribed: Boolean = false,
    @SerializedName("online")
    val online: Boolean? = null,
    @SerializedName("hasChats")
    val hasChats: Boolean? = null,
    @SerializedName("links")
    val links: NCustomerLinks = NCustomerLinks(),
) {
    // Null assignments are ignored so an existing color is kept
    @SerializedName("color")
    var color: String? = null
        set(value) {
            // Declared in the body, color is outside the data class's equals, hashCode, copy and
            // toString; Gson sets fields by reflection, so this check filters only Kotlin
            // assignments.
            if (value != null) {
                field = value
            }
        }
}
