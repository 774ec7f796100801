/*
 * Describes one pre-chat field rule: which attribute it targets, whether it is shown, whether it
 * is required, and the phrase key tied to it.
 */
package com.synevik.library.repository.models.remote.application.prechat

import com.google.gson.annotations.SerializedName

internal data class NPreChatSettingItem(
    @SerializedName("attribute") val attribute: String = "",
    @SerializedName("visible") val visible: Boolean = false,
    @SerializedName("required") val required: Boolean = false,
    @SerializedName("phrase_key") val phraseKey: String = ""
)
