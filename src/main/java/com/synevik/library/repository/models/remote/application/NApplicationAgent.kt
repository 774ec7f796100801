package com.synevik.library.repository.models.remote.application

import nb.c_2

/**
 * Every field except avatar has a default. Avatar is nullable but has no default, so callers must
 * always pass it.
 */
internal data class NApplicationAgent(
    @c_2("id") val id: Int = 0,
    @c_2("avatar") val avatar: String?,
    @c_2("role") val role: String = "",
    @c_2("full_name") val fullName: String = "",
    @c_2("locale") val locale: String = "",
    @c_2("is_online") val isOnline: Boolean = false,
    @c_2("is_disabled") val isDisabled: Boolean = false,
    @c_2("is_visible") val isVisible: Boolean = false,
    @c_2("visible_in_chat") val isVisibleInChat: Boolean = false
)
