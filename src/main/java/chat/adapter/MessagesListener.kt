/*
 * Callbacks the message list uses to reach its host: dismissal, lookups of the current user and
 * agents, reports of customer info, edits, updates, additions and deletions, and clicks on
 * attachments, images and articles. Articles and attachments are fetched asynchronously, and the
 * result is delivered through a lambda.
 */
package chat.adapter

import attachments.Attachment
import app.model.ChatUser
import media.MediaAttachment
import chat.ChatMessage

/**
 * Callbacks from the message list to its host. getMyself, getAgent and getUnreadFlow each return a
 * ChatUser.
 */
interface MessagesListener {
    fun onDismiss()

    fun getMyself(): ChatUser?

    fun getAgent(
        agentId: Int?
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
        kind: String?,
        attachment: Attachment?,
        url: String?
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

    fun onImageClicked(
        kind: String?,
        url: String?,
        attachment: Attachment?,
        message: ChatMessage
    )

    fun onMessageDeleted(
        messageId: String?,
        blockId: ChatMessage.Content.Entry?,
        status: Int?
    )

    /**
     * The article is handed back through listener rather than returned.
     */
    fun requestArticle(
        articleId: Int,
        listener: (ChatMessage.Article) -> Unit
    )

    /**
     * The lambda may receive null in place of a MediaAttachment.
     */
    fun loadAttachment(
        url: String?,
        listener: (MediaAttachment?) -> Unit
    )
}
