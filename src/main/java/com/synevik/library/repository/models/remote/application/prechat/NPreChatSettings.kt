package com.synevik.library.repository.models.remote.application.prechat

import nb.c_2

/**
 * Defaults to disabled with an empty settings list.
 */
internal data class NPreChatSettings(
    @c_2("is_enabled") val isEnabled: Boolean = false,
    @c_2("settings") val settings: List<NPreChatSettingItem> = emptyList()
)
