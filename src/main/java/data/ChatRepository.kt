package data

/** What the chat mappers read from local storage. */
interface ChatRepository {
    /** The draft text kept for [chatId], or null. */
    suspend fun loadDraftMessage(chatId: Int): String?
}
