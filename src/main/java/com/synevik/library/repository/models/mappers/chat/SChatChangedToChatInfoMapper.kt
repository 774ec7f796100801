/*
 * Builds a partial Chat from a socket chat-changed event with the id, the creation time as last
 * activity, the status and at most one agent; isClosed holds only when status is 5.
 */
package com.synevik.library.repository.models.mappers.chat

import chat.Chat
import com.synevik.library.repository.models.socket.new_api.SChatChanged

class SChatChangedToChatInfoMapper {
    suspend fun map(changed: SChatChanged): Chat = Chat(
        id = changed.id,
        lastActivity = changed.createdAt.millis,
        status = changed.status,
        isClosed = changed.status == 5,
        agents = changed.agent?.run { mutableSetOf(this) } ?: mutableSetOf()
    )
}
