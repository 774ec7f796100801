/*
 * Builds a partial Chat from a single message, filling only the id, last activity, last message
 * and at most one agent.
 */
package com.synevik.library.repository.models.mappers.chat

import chat.Chat
import com.synevik.library.repository.models.mappers.messages.NMessageToMessageItemMapper
import com.synevik.library.repository.models.remote.messages.NMessage

class NMessageToChatInfoMapper(
    private val messageItemMapper: NMessageToMessageItemMapper = NMessageToMessageItemMapper(),
) {
    suspend fun map(message: NMessage): Chat {

        // When chat is 0, the broadcastChat id is used as the chat id instead.
        val chatId = if (message.chat == 0) message.broadcastChat else message.chat
        val lastMessage = messageItemMapper.map(message)
        // The message's creation time serves as the chat's last activity.
        val lastActivity = message.createdAt.millis

        return Chat(
            id = chatId,
            lastActivity = lastActivity,
            lastMessage = lastMessage,
            agents = message.agent?.let { mutableSetOf(it) } ?: mutableSetOf()
        )
    }
}
