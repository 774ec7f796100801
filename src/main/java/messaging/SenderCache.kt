/*
 * DefaultSenderCache keeps messages by id in insertion order. Saving a message with an id that is
 * already present replaces it and keeps its place. Taking picks the earliest message that has not
 * failed and removes it in the same locked step, so two callers cannot take the same message.
 */
package messaging

import fh.ChatMessage

/**
 * The outbox: messages waiting to be sent. findByChat and first hand the earliest waiting message
 * over for sending and take it out; a message that failed stays, listed by messagesFor only.
 */
interface SenderCache {
    fun save(message: ChatMessage)
    fun findByChat(chatId: Int?): ChatMessage?
    fun first(): ChatMessage?
    fun messagesFor(chatId: Int): List<ChatMessage>
}

/** The outbox in memory, earliest message first. */
class DefaultSenderCache : SenderCache {
    private val messages = LinkedHashMap<String, ChatMessage>()

    @Synchronized
    override fun save(message: ChatMessage) {
        messages[message.id] = message
    }

    @Synchronized
    override fun findByChat(chatId: Int?): ChatMessage? = take { it.chatId == chatId }

    @Synchronized
    override fun first(): ChatMessage? = take { true }

    @Synchronized
    override fun messagesFor(chatId: Int): List<ChatMessage> = messages.values.filter { it.chatId == chatId }

    /**
     * For messages with timestamps 30, 10 (failed) and 20, the call returns the message at 20 and
     * removes it. When two timestamps are equal, the earlier saved message wins. findByChat(null)
     * matches only messages whose chatId is null.
     */
    private fun take(filter: (ChatMessage) -> Boolean): ChatMessage? =
        messages.values.filter { !it.failed && filter(it) }.minByOrNull { it.timestamp }?.also { messages.remove(it.id) }
}
