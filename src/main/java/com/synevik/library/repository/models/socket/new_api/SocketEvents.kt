/*
 * Holds the payloads of socket events: a chat's status or agent change, a single message edit, a
 * bulk deletion, organization settings and unread counters. Missing keys fall back to defaults,
 * and the settings default to enabled and online.
 */
package com.synevik.library.repository.models.socket.new_api

import com.google.gson.annotations.SerializedName
import com.synevik.library.repository.models.remote.messages.NContentItem
import com.synevik.library.repository.models.remote.messages.NFile
import com.synevik.library.repository.models.time.TimeData

/** A chat's new status or agent. */
data class SChatChanged(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("createdAt") val createdAt: TimeData = TimeData(),
    @SerializedName("status") val status: Int = 0,
    @SerializedName("agent") val agent: Int? = null
)

/** A message edited, deleted or read. */
data class MessageSocketEdit(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("index") val index: Int = -1,
    @SerializedName("chat") val chat: Int = 0,
    @SerializedName("read") val read: Boolean = false,
    @SerializedName("deleted") val deleted: Boolean = false,
    @SerializedName("isInternal") val isInternal: Boolean = false,
    @SerializedName("content") val serverBlocks: List<NContentItem>? = null,
    @SerializedName("files") val files: List<NFile>? = null
) {
    fun isRead(): Boolean = read
    fun getChatId(): Int = chat
    /**
     * Wraps the one id in a list, giving the same shape as the ids of MessagesSocketDeleted.
     */
    fun getMessageIds(): List<Int> = listOf(id)
}

/**
 * Removes several messages of one chat at once; ids defaults to an empty list.
 */
data class MessagesSocketDeleted(
    @SerializedName("chat") val chat: Int = 0,
    @SerializedName("ids") val ids: List<Int> = emptyList()
)

/** Organization settings: whether the chat is enabled, whether the team is online. */
data class SSettings(
    @SerializedName("chatEnabled") val chatEnabled: Boolean = true,
    @SerializedName("teamOnline") val teamOnline: Boolean = true
)

data class SUnreadChatsCount(@SerializedName("count") val count: Int = 0)

/**
 * The unread count of one chat, keyed by its id, whereas SUnreadChatsCount carries a count with no
 * chat.
 */
data class SUnreadMessagesCount(
    @SerializedName("chat") val chat: Int = 0,
    @SerializedName("count") val count: Int = 0
)
