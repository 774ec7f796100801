/*
 * Holds one agent record decoded by Gson, each @SerializedName tying a property to its snake_case
 * JSON key; avatar is the only nullable field and the only one with no default value.
 */
package com.synevik.library.repository.models.remote.application

import com.google.gson.annotations.SerializedName

internal data class NApplicationAgent(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("avatar") val avatar: String?,
    @SerializedName("role") val role: String = "",
    @SerializedName("full_name") val fullName: String = "",
    @SerializedName("locale") val locale: String = "",
    @SerializedName("is_online") val isOnline: Boolean = false,
    @SerializedName("is_disabled") val isDisabled: Boolean = false,
    @SerializedName("is_visible") val isVisible: Boolean = false,
    @SerializedName("visible_in_chat") val isVisibleInChat: Boolean = false
)
