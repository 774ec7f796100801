package chat

/** A page of messages, and whether the conversation can be rated now. */
data class MessageItemsList(
    val messages: List<ChatMessage>,
    val canRateConversation: Boolean
)
