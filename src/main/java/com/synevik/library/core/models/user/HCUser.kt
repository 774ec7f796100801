/*
 * Holds a chat customer both as the host app builds it and as Gson reads it back, where serverId
 * and blocked come from the server. Builder gathers optional fields and hands them to the
 * constructor in one step.
 */
package com.synevik.library.core.models.user

import com.google.gson.annotations.SerializedName

/**
 * The customer the host app signs in to the chat: what it gives through [Builder], and what the
 * server returns for it (serverId, blocked).
 */
class HCUser(
    @SerializedName("name") val name: String? = null,
    @SerializedName("email") val email: String? = null,
    @SerializedName("phone") val phone: String? = null,
    @SerializedName("userId") val userId: String? = null,
    @SerializedName("customData") val customData: Map<String, Any?>? = null
) {
    /**
     * Mutable so a parsed reply can fill it; null until one does.
     */
    @SerializedName("serverId")
    var serverId: Int? = null

    /**
     * Defaults to not blocked when the reply omits the flag.
     */
    @SerializedName("blocked")
    var blocked: Boolean = false

    /** The user's attributes by pre-chat field key. */
    val attributesMap: Map<String, Any?>
        get() = mapOf("name" to name, "email" to email, "phone" to phone)

    class Builder {
        private var name: String? = null
        private var email: String? = null
        private var phone: String? = null
        private var userId: String? = null
        private var customData: Map<String, Any?>? = null

        fun withName(name: String?) = apply { this.name = name }
        fun withEmail(email: String?) = apply { this.email = email }
        fun withPhone(phone: String?) = apply { this.phone = phone }
        fun withUserId(userId: String?) = apply { this.userId = userId }
        fun withCustomData(customData: Map<String, Any?>?) = apply { this.customData = customData }
        // Nothing is checked, so an empty Builder gives a user whose fields are all null.
        fun build() = HCUser(name, email, phone, userId, customData)
    }
}
