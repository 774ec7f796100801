package messaging

import fh.ChatMessage

/** The outbox: messages waiting to be sent. */
interface SenderCache {
    fun save(message: ChatMessage)
    fun findByChat(chatId: Int?): ChatMessage?
    fun first(): ChatMessage?
    fun messagesFor(chatId: Int): List<ChatMessage>
}

/** The outbox in memory, in the order the messages were saved. */
class DefaultSenderCache : SenderCache {
    private val messages = LinkedHashMap<String, ChatMessage>()

    @Synchronized
    override fun save(message: ChatMessage) {
        messages[message.id] = message
    }

    @Synchronized
    override fun findByChat(chatId: Int?): ChatMessage? = messages.values.firstOrNull { it.chatId == chatId }

    @Synchronized
    override fun first(): ChatMessage? = messages.values.firstOrNull()

    @Synchronized
    override fun messagesFor(chatId: Int): List<ChatMessage> = messages.values.filter { it.chatId == chatId }
}
