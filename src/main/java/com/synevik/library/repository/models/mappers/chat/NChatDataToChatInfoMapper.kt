/*
 * Turns a remote chat list item into a Chat and pairs it with any draft the repository holds for
 * the same chat id. Nullable timestamps become millis, with a fallback chain that ends at 0. The
 * last message and the customer go through their own mappers. Agents the chat communicated with
 * are added to the built Chat's agents set once construction finishes.
 */
package com.synevik.library.repository.models.mappers.chat

import chat.Chat
import chat.ChatTag
import data.ChatRepository
import com.synevik.library.repository.models.mappers.messages.NMessageToMessageItemMapper
import com.synevik.library.repository.models.mappers.user_model.NCustomerToHcUserModelMapper
import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatData

class NChatDataToChatInfoMapper(
    private val repository: ChatRepository,
    private val messageItemMapper: NMessageToMessageItemMapper = NMessageToMessageItemMapper(),
) {
    suspend fun map(data: NChatData): Chat {

        val chatId = data.id
        val draft = repository.loadDraftMessage(chatId)
        // Prefers heardFrom over lastMessageAt. With heardFrom null and lastMessageAt at 1500 this
        // is 1500, and with both null it is 0.
        val lastActivity =
            (data.heardFrom?.millis ?: data.lastMessageAt?.millis)
                .run { this ?: 0 }
        val createdAt = data.createdAt.millis
        // Passed on as dateOfDraft, falling back to heardFrom and then to 0.
        val dateToSort =
            (data.dateToSort?.millis ?: data.heardFrom?.millis)
                .run { this ?: 0 }
        val lastMessageAt = data.lastMessageAt?.millis.run { this ?: 0 }
        val lastMessage = data.lastMessage?.let { messageItemMapper.map(it) }

        // isClosed is true only when status equals 5, and a missing unread count becomes 0.
        return Chat(
            id = chatId,
            lastActivity = lastActivity,
            createdAt = createdAt,
            dateOfDraft = dateToSort,
            lastMessageAt = lastMessageAt,

            lastMessage = lastMessage,
            customer = NCustomerToHcUserModelMapper().map(data.customer),
            agent = data.agent,
            closedBy = data.closedBy,
            lastCustomerSubject = data.lastCustomerSubject,
            notes = data.notes,

            status = data.status,
            closedAt = data.closedAt?.millis,
            satisfactionRating = data.rating,
            isCustomerOnline = data.customer.online ?: false,

            draft = draft,
            unreadCount = data.unreadMessagesCount ?: 0,
            isClosed = data.status == 5,
            isBroadcastChat = data.isBroadcastChat,
            department = data.department,
            applicationId = data.applicationId,
            tags = data.attributesDefault?.customerTagsData
                ?.map(::ChatTag)
        ).apply {
            // Runs after construction, so these agents join whatever set the Chat already holds; a
            // null list adds nothing.
            data.communicatedAgents?.let(agents::addAll)
        }
    }
}
