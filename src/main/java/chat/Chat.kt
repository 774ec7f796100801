/*
 * The model behind one chat row. Most fields are fixed; lastMessage, draft and unreadCount can
 * change, and lastMessage moves through plus or addMessage. Several getters only rename fields.
 */
package chat

import app.model.ChatUser

/** A chat as the chats list shows it. Times are epoch millis, 0 when unknown. */
class Chat(
    val id: Int,
    val lastActivity: Long = 0,
    val createdAt: Long = 0,
    val dateOfDraft: Long = 0,
    val lastMessageAt: Long = 0,
    var lastMessage: ChatMessage? = null,
    val customer: ChatUser = ChatUser(),
    val agent: Int? = null,
    val closedBy: Int? = null,
    val lastCustomerSubject: String? = null,
    val notes: String? = null,
    val status: Int = 0,
    val closedAt: Long? = null,
    val satisfactionRating: Int? = null,
    val isCustomerOnline: Boolean = false,
    var draft: String? = null,
    var unreadCount: Int = 0,
    val isClosed: Boolean = false,
    val isBroadcastChat: Boolean = false,
    val department: Int? = null,
    val applicationId: Int? = null,
    val tags: List<ChatTag>? = null,
    val agents: MutableSet<Int> = mutableSetOf()
) {
    /** The customer who opened the chat. */
    val author: ChatUser get() = customer

    /** The agents who took part in the chat. */
    val supportIds: Set<Int> get() = agents

    /** Opened by the customer from the chats list or a conversation rather than from a push. */
    val isConversation: Boolean get() = !isBroadcastChat
    /**
     * Always false for this model.
     */
    val isFromPush: Boolean get() = false

    /** Another report on the same chat: the later of the two last messages stays. */
    operator fun plus(other: Chat): Chat = apply {
        // plus changes this chat in place and returns it; of the other chat only its lastMessage
        // is used.
        val last = lastMessage
        // The other message wins when ours is null, when its timestamp is later, or on an equal
        // timestamp when its id is equal or greater: ours at 100 with id 5 against the other's 100
        // with id 7 takes the other's.
        other.lastMessage?.takeIf { last == null || compareValuesBy(it, last, { it.timestamp }, { it.id }) >= 0 }
            ?.let(::addMessage)
    }

    /**
     * Replaces lastMessage without comparing times; only plus does the ordering.
     */
    fun addMessage(message: ChatMessage) {
        lastMessage = message
    }
}

/** A tag put on the chat's customer. */
class ChatTag(val name: String)
