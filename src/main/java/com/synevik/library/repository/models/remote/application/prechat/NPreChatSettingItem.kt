package com.synevik.library.repository.models.remote.application.prechat

import nb.c_2

/**
 * By default an item is hidden and optional, with an empty attribute and phrase key.
 */
internal data class NPreChatSettingItem(
    @c_2("attribute") val attribute: String = "",
    @c_2("visible") val visible: Boolean = false,
    @c_2("required") val required: Boolean = false,
    @c_2("phrase_key") val phraseKey: String = ""
)
