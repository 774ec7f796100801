/*
 * Gson request bodies built around a ChatMessage.
 */
package fh

import com.google.gson.annotations.SerializedName

/** The body that sends [message] to a chat. */
class MessageRequest(@SerializedName("message") val message: ChatMessage)

/** The body that opens a chat with its first message. */
class CreateChatRequest(
    @Transient val request: MessageRequest,
    @SerializedName("department") val department: Int?,
    @SerializedName("chat") val chatId: Int?
) {
    /**
     * The message is taken out of the transient request so it serializes at the top level beside
     * department and chat, rather than nested inside a second message object.
     */
    @SerializedName("message") val message: ChatMessage = request.message
}

/** The body that replaces a message's content with [message]'s. */
class UpdateMessageRequest(@SerializedName("message") val message: ChatMessage)
