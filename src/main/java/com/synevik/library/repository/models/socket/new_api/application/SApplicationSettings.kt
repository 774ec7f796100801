package com.synevik.library.repository.models.socket.new_api.application

import nb.c_2

/**
 * Every field defaults to null, so an unset flag stays distinct from an explicit false.
 */
data class SApplicationSettings(
    @c_2("displayName")
    val displayName: String? = null,
    @c_2("allowFileAttachment")
    val allowFileAttachment: Boolean? = null,
    @c_2("androidWaitingMessage")
    val waitingMessage: Boolean? = null,
    @c_2("disableEndChatOption")
    val endChatDisabled: Boolean? = null,
    @c_2("whiteLabel")
    val brandingDisabled: Boolean? = null
)
