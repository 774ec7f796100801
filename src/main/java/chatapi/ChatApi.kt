/*
 * Suspend declarations of the customer's chat write calls. Each returns the parsed server
 * response, or throws when the call fails.
 */
package chatapi

import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatResponse
import com.synevik.library.repository.models.remote.messages.NSentResponse
import fh.CreateChatRequest
import fh.MessageRequest
import fh.UpdateMessageRequest

/**
 * The customer's writes to chats: open a chat, reply to a broadcast, send and edit messages.
 * Api declares the paths and verbs.
 */
interface ChatApi {
    suspend fun createChatAsync(body: CreateChatRequest): NChatResponse

    /**
     * The reply body is a free-form map rather than a typed request.
     */
    suspend fun replyBroadcastChatAsync(chatId: Int, body: HashMap<String, Any>): NChatResponse

    suspend fun sendMessageAsync(chatId: Int, body: MessageRequest): NSentResponse

    suspend fun updateMessageAsync(chatId: Int, messageId: Int, body: UpdateMessageRequest): NSentResponse
}
