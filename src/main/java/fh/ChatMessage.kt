/*
 * A message is built with ChatMessage.Builder, whose values are read once into the message's
 * fields. Gson serializes only the fields that are not transient, under the server's names. The
 * transient fields decide how the message is sent, and FileInfo and Reply are built the same way
 * and travel inside the message.
 */
package fh

import attachments.Attachment
import com.google.gson.annotations.SerializedName
import java.util.UUID

/**
 * A message the customer sends: a text, an uploaded file, or an answer to a chat-bot workflow.
 * Without a chat id it opens a new chat; with a message id it edits that message.
 */
class ChatMessage private constructor(builder: Builder) {
    /** The local id; the server returns it as the sent message's cid. */
    @SerializedName("cid") val id: String = UUID.randomUUID().toString()
    @SerializedName("text") var text: String? = builder.text
    @SerializedName("file") var fileInfo: FileInfo? = builder.fileInfo
    @SerializedName("createdAt") val timestamp: Long = builder.timestamp
    @SerializedName("sender") val sender: String = builder.sender
    @SerializedName("senderName") val name: String? = builder.name
    /**
     * user carries userId, and fromOperator tells whether that id belongs to an operator; the
     * Builder's setUserId always sets both together.
     */
    @SerializedName("user") val userId: Int? = builder.userId
    @SerializedName("fromOperator") val isFromOperator: Boolean = builder.isFromOperator
    @SerializedName("agent") val agentId: Int? = builder.agentId
    @SerializedName("hidden") val isHidden: Boolean = builder.isHidden
    @SerializedName("encrypted") val isEncrypted: Boolean = builder.isEncrypted
    @SerializedName("autoReplyId") val autoReplyId: Int? = builder.autoReplyId
    @SerializedName("source") val source: MessageSource? = builder.source
    /**
     * Transient fields stay out of the JSON; CreateChatRequest carries the chat id and the
     * department as its own fields.
     */
    @Transient val chatId: Int? = builder.chatId
    @Transient val department: Int? = builder.department
    @Transient val isBroadcastReply: Boolean = false
    @Transient val botAnswer: Reply? = builder.reply
    @Transient val updateMessageId: Int? = builder.messageId
    /**
     * failed is the only transient field that can change after build.
     */
    @Transient var failed: Boolean = false

    /** The chat the message goes to. */
    val targetChatId: Int get() = chatId ?: -1
    /**
     * A targetChatId of -1 means there is no chat yet, which is exactly when isCreateChat is true.
     */
    val isCreateChat: Boolean get() = chatId == null
    /**
     * A message that carries a Reply counts as a workflow answer whatever its text or file.
     */
    val isBot: Boolean get() = botAnswer != null
    val isUpdate: Boolean get() = updateMessageId != null

    /**
     * The sender defaults to "client", and every other field starts as null, false or unset.
     */
    class Builder {
        internal var messageId: Int? = null
        internal var chatId: Int? = null
        internal var userId: Int? = null
        internal var isFromOperator = false
        internal var text: String? = null
        /**
         * Taken when the Builder is created, not when build is called, so a Builder kept and built
         * later keeps that earlier time unless setTimestamp is called.
         */
        internal var timestamp = System.currentTimeMillis()
        internal var sender = "client"
        internal var isHidden = false
        internal var fileInfo: FileInfo? = null
        internal var reply: Reply? = null
        internal var isEncrypted = false
        internal var autoReplyId: Int? = null
        internal var source: MessageSource? = null
        internal var name: String? = null
        internal var agentId: Int? = null
        internal var department: Int? = null

        fun setMessageId(messageId: Int?) = apply { this.messageId = messageId }
        fun setChatId(chatId: Int?) = apply { this.chatId = chatId }
        fun setUserId(userId: Int?, isFromOperator: Boolean) = apply { this.userId = userId; this.isFromOperator = isFromOperator }
        fun setText(text: String?) = apply { this.text = text }
        fun setTimestamp(timestamp: Long) = apply { this.timestamp = timestamp }
        fun setSender(sender: String) = apply { this.sender = sender }
        fun setHidden(isHidden: Boolean) = apply { this.isHidden = isHidden }
        fun setFileInfo(fileInfo: FileInfo?) = apply { this.fileInfo = fileInfo }
        fun setReply(reply: Reply?) = apply { this.reply = reply }
        fun setEncrypted(isEncrypted: Boolean) = apply { this.isEncrypted = isEncrypted }
        fun setAutoReplyId(autoReplyId: Int?) = apply { this.autoReplyId = autoReplyId }
        fun setSource(source: MessageSource?) = apply { this.source = source }
        fun setName(name: String?) = apply { this.name = name }
        /**
         * Unlike the other setters, setAgentId takes a non-null Int, so once an agent is set the
         * Builder cannot clear it.
         */
        fun setAgentId(agentId: Int) = apply { this.agentId = agentId }
        fun setDepartment(department: Int?) = apply { this.department = department }
        fun build() = ChatMessage(this)
    }

    /** An uploaded file: its name, where the CDN keeps it, and what it is. */
    class FileInfo(
        @SerializedName("originalFilename") val name: String?,
        @SerializedName("cdnName") val cdnName: String?,
        @SerializedName("extension") val format: String?,
        @SerializedName("size") val bytes: Long,
        @SerializedName("kind") val mimeType: String?,
        @Transient val attachment: Attachment?
    ) {
        /**
         * The Builder's fileName becomes the name field, serialized as originalFilename; bytes is
         * 0 unless it is set.
         */
        class Builder {
            private var cdnName: String? = null
            private var format: String? = null
            private var fileName: String? = null
            private var bytes = 0L
            private var mimeType: String? = null
            private var attachment: Attachment? = null

            fun cdnName(cdnName: String?) = apply { this.cdnName = cdnName }
            fun format(format: String?) = apply { this.format = format }
            fun fileName(fileName: String?) = apply { this.fileName = fileName }
            fun bytes(bytes: Long) = apply { this.bytes = bytes }
            fun mimeType(mimeType: String?) = apply { this.mimeType = mimeType }
            fun attachment(attachment: Attachment?) = apply { this.attachment = attachment }
            fun build() = FileInfo(fileName, cdnName, format, bytes, mimeType, attachment)
        }
    }

    /** An answer to a chat-bot workflow, sent to the bot gateway as a GraphQL mutation. */
    class Reply(
        @SerializedName("query") val query: String?,
        @SerializedName("variables") val variables: Map<String, Map<String, String?>>
    ) {
        /**
         * Every answer field goes into one inner map nested under "reply", so the variables
         * serialize as {"reply": {"workflowId": ..., "text": ...}}; a field whose setter was never
         * called has no key.
         */
        class Builder {
            private var query: String? = null
            private val reply = mutableMapOf<String, String?>()

            fun query(query: String) = apply { this.query = query }
            fun workflowId(workflowId: String?) = apply { reply["workflowId"] = workflowId }
            fun text(text: String?) = apply { reply["text"] = text }
            fun optionId(optionId: String?) = apply { reply["optionId"] = optionId }
            fun nodeId(nodeId: String?) = apply { reply["nodeId"] = nodeId }
            /**
             * The Builder's own map is handed over without a copy, so calling a setter after build
             * also changes the Reply that was built.
             */
            fun build() = Reply(query, mapOf("reply" to reply))
        }
    }
}

/** Where a message was written. */
enum class MessageSource
