package chat.adapter

import attachments.Attachment
import app.model.ChatUser
import media.MediaAttachment
import chat.ChatMessage

/**
 * Callbacks from the message list to its host. The three get...Flow methods each return a
 * ChatUser.
 */
interface MessagesListener {
    fun onDismiss()

    fun getMessagesFlow(): ChatUser?

    fun getTypingFlow(
        chatId: Int?
    ): ChatUser?

    fun getUnreadFlow(): ChatUser?

    fun onCustomerInfoChanged(
        name: String?,
        email: String?,
        phone: String?,
        company: String?,
        blockId: String?,
        errorCode: ChatMessage.Content.Entry?,
        messageId: Int?
    )

    fun onAttachmentClicked(
        attachmentId: String?,
        attachment: Attachment?,
        followerId: String?
    )

    fun onArticleClicked(article: ChatMessage.Article)

    fun onMessageEdited(
        blockId: String?,
        error: ChatMessage.Content.Entry?,
        messageId: Int?
    )

    fun onMessageUpdated(
        blockId: String?,
        kind: ChatMessage.Content.Entry?,
        messageId: Int?
    )

    fun onMessageAdded(
        attachmentId: String?,
        message: ChatMessage
    )

    fun onMessageSent(
        attachmentId: String?,
        attachmentName: String?,
        attachment: Attachment?,
        message: ChatMessage
    )

    fun onMessageDeleted(
        messageId: String?,
        blockId: ChatMessage.Content.Entry?,
        status: Int?
    )

    /**
     * The result arrives through listener and may be null.
     */
    fun requestArticle(
        articleId: Int,
        listener: (ChatMessage.Article) -> Unit
    )

    /**
     * The load result is delivered through listener rather than returned.
     */
    fun loadAttachment(
        attachmentId: String?,
        listener: (MediaAttachment?) -> Unit
    )
}
