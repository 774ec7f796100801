/*
 * Holds application settings that Gson reads from JSON. Every field is nullable, so a key missing
 * from the payload leaves its field null rather than false.
 */
package com.synevik.library.repository.models.socket.new_api.application

import com.google.gson.annotations.SerializedName

/**
 * Two JSON keys map to differently named properties: androidWaitingMessage goes to waitingMessage,
 * and whiteLabel goes to brandingDisabled.
 */
data class SApplicationSettings(
    @SerializedName("displayName")
    val displayName: String? = null,
    @SerializedName("allowFileAttachment")
    val allowFileAttachment: Boolean? = null,
    @SerializedName("androidWaitingMessage")
    val waitingMessage: Boolean? = null,
    @SerializedName("disableEndChatOption")
    val endChatDisabled: Boolean? = null,
    @SerializedName("whiteLabel")
    val brandingDisabled: Boolean? = null
)
