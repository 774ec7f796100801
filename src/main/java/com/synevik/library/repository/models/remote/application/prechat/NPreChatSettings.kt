/*
 * Pairs a pre-chat on/off flag with its item list, which defaults to disabled and empty.
 */
package com.synevik.library.repository.models.remote.application.prechat

import com.google.gson.annotations.SerializedName

internal data class NPreChatSettings(
    @SerializedName("is_enabled") val isEnabled: Boolean = false,
    @SerializedName("settings") val settings: List<NPreChatSettingItem> = emptyList()
)
