/*
 * Holds one message in the form the list and ChatViewModel use: a mutable record filled field by
 * field, where several pairs of properties are one value with two names, the second reading and
 * writing the first's storage. The list works on copies made by the copy constructor, and
 * mergeWith folds a second copy of the same message into a new one. The nested types describe
 * files, labels, chat-bot questions and their options, articles and system-event data, and the
 * companion holds the two delivery states.
 */
package chat

import app.chat.format.SystemEventType
import attachments.Attachment
import java.util.Date
import java.util.concurrent.TimeUnit
import model.BlockType

/**
 * A chat message as the SDK shows it, built by the message mappers. Where two mappers write the
 * same value under two names (timestamp/createdAt, read/isRead, ...), one name stands for the
 * other.
 */
class ChatMessage() {
    var id: Int = 0
    /**
     * Another name for id.
     */
    var messageId: Int
        get() = id
        set(value) { id = value }
    /**
     * -1 until a mapper sets a position.
     */
    var index: Int = -1
    /** The client's id of the message: a message sent from here and its copy from the server share it. */
    var cid: String = ""
    var chatKey: String? = null
    var agent: Int? = null
    var subject: String? = null

    /** Creation time in epoch millis. */
    var createdAt: Long = 0
    /**
     * A createdAt of 0 means the message has no time of its own, which mergeWith reads as an edit
     * from the socket.
     */
    var timestamp: Long
        get() = createdAt
        set(value) { createdAt = value }
    var createdText: String? = null
    var updatedAt: Long? = null
    var date: Date? = null
    var timeText: String? = null
    var formattedTime: String?
        get() = timeText
        set(value) { timeText = value }
    var readAt: String? = null

    var text: String? = null
    var markdownText: String? = null
    var displayText: String? = null
    var displayName: String? = null
    val blocks: MutableList<Block> = mutableListOf()
    var contentType: BlockType = BlockType.NONE
    var type: BlockType
        get() = contentType
        set(value) { contentType = value }
    var files: List<File>? = null

    var senderType: SenderType = SenderType.CUSTOMER
    var sender: SenderType
        get() = senderType
        set(value) { senderType = value }
    var isRead: Boolean = false
    var read: Boolean
        get() = isRead
        /**
         * On the JVM both isRead and read would get a setter named setRead, so this one is renamed
         * to avoid the clash; the same applies to edited below.
         */
        @JvmName("setReadFlag") set(value) { isRead = value }
    var isEdited: Boolean = false
    var edited: Boolean
        get() = isEdited
        @JvmName("setEditedFlag") set(value) { isEdited = value }
    var label: Label? = null
    var flags: Label?
        get() = label
        set(value) { label = value }
    var isPrivate: Boolean = false
    var isInternal: Boolean = false
    var isDeleted: Boolean = false
    var isVisible: Boolean = true
    var isEditable: Boolean = false
    var isEmailMessage: Boolean = false
    var isOpenChat: Boolean = false
    /**
     * By default neither restricted nor agent-only.
     */
    var permissions: Permissions = Permissions()
    var tech: Tech? = null
    var params: Input? = null

    val kind: SenderType get() = senderType
    val author: Int? get() = agent

    /** SENT, or SENDING while the sender still holds the message. */
    var status: Int = SENT
    /**
     * Set by the list when it groups messages; NONE until then.
     */
    var groupPosition: chat.model.MessageGroupPosition = chat.model.MessageGroupPosition.NONE
    var showTime: Boolean = false

    /** Read by the other side since the list showed it. */
    var highlighted: Boolean = false

    /** A copy for the list, which changes its copies, not the messages it holds. */
    constructor(other: ChatMessage) : this() {
        // blocks is copied into the new list, so clearing the copy's blocks leaves the original
        // alone. The Block objects, files, permissions, tech and params are shared by reference.
        id = other.id; index = other.index; cid = other.cid; chatKey = other.chatKey; agent = other.agent
        subject = other.subject; createdAt = other.createdAt; createdText = other.createdText
        updatedAt = other.updatedAt; date = other.date; timeText = other.timeText; readAt = other.readAt
        text = other.text; markdownText = other.markdownText; displayText = other.displayText
        displayName = other.displayName; blocks.addAll(other.blocks); contentType = other.contentType
        files = other.files; senderType = other.senderType; isRead = other.isRead; isEdited = other.isEdited
        label = other.label; isPrivate = other.isPrivate; isInternal = other.isInternal
        isDeleted = other.isDeleted; isVisible = other.isVisible; isEditable = other.isEditable
        isEmailMessage = other.isEmailMessage; isOpenChat = other.isOpenChat
        permissions = other.permissions; tech = other.tech; params = other.params; status = other.status
        groupPosition = other.groupPosition; showTime = other.showTime; highlighted = other.highlighted
    }

    /**
     * The newer copy of the same message wins; a read mark stays. An edit the socket tells of (it
     * has no time of its own) brings only the message's new content and files.
     */
    fun mergeWith(other: ChatMessage): ChatMessage = ChatMessage(if (other.createdAt == 0L) this else other).also {
        // The result is a copy of other unless other has no time, in which case it is a copy of
        // this. Either way it stays highlighted if either side was.
        it.highlighted = highlighted || other.highlighted
        // A copy with a time of its own is returned as it is.
        if (other.createdAt != 0L) return@also
        // An edit from the socket: blocks "a" and "b" of type Text give text "a\nb", while
        // non-text blocks add nothing to the text but do replace the old blocks.
        it.blocks.clear()
        it.blocks.addAll(other.blocks)
        it.files = other.files
        it.text = other.blocks.filterIsInstance<Block.Text>().joinToString("\n") { block -> block.text }
        it.isEdited = true
    }

    /** The system event a tech message tells of: its text is the event's key. */
    fun eventType(): String? = text?.takeIf { SystemEventType.fromKey(it) != SystemEventType.NONE }

    fun eventData(): Tech? = tech

    /**
     * value is the sender's name as the server sends it.
     */
    enum class SenderType(val value: String) {
        CUSTOMER("customer"), AGENT("agent"), BOT("bot"), TECH("tech");

        /**
         * The match is exact and case-sensitive, so "Agent" or null gives CUSTOMER.
         */
        companion object {
            /** Unknown or missing senders count as the customer. */
            fun fromValue(value: String?): SenderType =
                values().firstOrNull { it.value == value } ?: CUSTOMER
        }
    }

    /**
     * Both flags are false unless the constructor is given otherwise.
     */
    class Permissions(private val restricted: Boolean = false, private val agentOnly: Boolean = false) {
        fun isRestricted() = restricted
        fun isAgentOnly() = agentOnly
    }

    /** What a message view reports as tapped: an article link. */
    interface Part

    /** What a message view reports as long-pressed: a file. */
    interface Element

    /**
     * size is the byte count, and sizeText is that count already formatted for display.
     */
    class File(
        val name: String,
        val mimeType: String?,
        val sizeText: String,
        val size: Long,
        var attachment: Attachment?,
        val type: FileType
    ) : Element {
        var path: String? = null

        enum class FileType {
            IMAGE, FILE;

            companion object {
                /**
                 * Lowercase only; fromFile lowercases the extension before looking it up.
                 */
                private val imageExtensions = setOf("png", "jpg", "jpeg", "gif", "svg", "webp", "bmp")

                /**
                 * "Photo.JPG" with no mime type gives IMAGE through its extension "jpg". "report"
                 * has no dot, its extension is empty, and so it gives FILE unless the mime type
                 * starts with "image".
                 */
                fun fromFile(name: String, mimeType: String?): FileType =
                    if (mimeType?.startsWith("image") == true ||
                        name.substringAfterLast('.', "").lowercase() in imageExtensions
                    ) IMAGE else FILE
            }
        }
    }

    class Label(val id: Int, val type: LabelType) {
        enum class LabelType {
            PRIVATE, PROACTIVE, TARGETED, MANUAL_CHAT, MANUAL_EMAIL, UNSEEN_RESENT, SENT_BY_EMAIL_REPLY
        }
    }

    /** An option a chat-bot question offers; its text is what a reply with it says. */
    class OptionItem(val id: String?, val value: String?) {
        /**
         * label and text both return value.
         */
        val label: String? get() = value
        val text: String? get() = value
    }

    /** A chat-bot question's answer form: the options offered, or the kind of value typed. */
    class Parameters(val options: List<OptionItem>?, val type: Type) {
        enum class Type {
            BOOLEAN, COLLECTION, INT, FLOAT, DATE;

            companion object {
                /**
                 * The answer a question's field type asks for: two options a yes or no, more a
                 * choice; a number, a decimal or a date on their pickers; null a typed text.
                 */
                fun from(fieldType: String?, options: List<OptionItem>?): Type? = when {
                    // Options win over the field type: two options give BOOLEAN even when
                    // fieldType is "date", and three give COLLECTION. An empty list falls through
                    // to the field type.
                    !options.isNullOrEmpty() -> if (options.size == 2) BOOLEAN else COLLECTION
                    fieldType == "number" || fieldType == "integer" -> INT
                    fieldType == "float" || fieldType == "decimal" -> FLOAT
                    fieldType == "date" -> DATE
                    else -> null
                }
            }
        }
    }

    class Content {
        /** What the list reports of a message part changed or removed. */
        class Entry

        enum class ContentType {
            TEXT, BOOLEAN, COLLECTION;

            companion object {
                /**
                 * Matches names ignoring case, so "boolean" gives BOOLEAN; null or unknown values
                 * give TEXT.
                 */
                fun fromValue(value: String?): ContentType =
                    values().firstOrNull { it.name.equals(value, ignoreCase = true) } ?: TEXT
            }
        }
    }

    class Location

    class Input(
        val options: List<OptionItem>?,
        val placeholder: String?,
        val workflow: String?,
        val workflowId: String?,
        val type: InputType,
        val scheme: String?,
        /** The kind of value the question asks for, as the server names it. */
        val fieldType: String? = null
    ) {
        enum class InputType { COLLECTION, STRING, BLOCK_INPUT, NONE }
    }

    class Author(val id: Int, val email: String?, val name: String?)

    /** A knowledge-base article a message links to. */
    open class Article(val id: Int, val title: String? = null, val preview: String? = null) : Part

    /**
     * The type ChatViewModel.requestArticle builds from an article preview.
     */
    class KnowledgeBaseLink(id: Int, title: String? = null, preview: String? = null) : Article(id, title, preview)


    /**
     * The data of a system event; every field is optional or has an empty default.
     */
    class Tech {
        var agentName: String? = null
        var rating: Int? = null
        var timeToClose: String = ""
        var status: Int? = null
        var agentId: Int? = null
        var departmentName: String? = null
        var departmentId: Int? = null
        var by: String? = null
        var interval: Int? = null
        var unit: TimeUnit? = null
        var snoozedUntil: Long = 0
        var intervalText: String = ""

        /**
         * Read-only names for the fields above.
         */
        fun authorId() = agentId
        fun authorName() = agentName
        fun rating() = rating
        fun status() = status
    }

    class HeaderContent
    class QuoteContent
    class DividerContent

    companion object {
        /**
         * The default status; SENDING marks a copy made locally before the server has it.
         */
        const val SENT = 0
        const val SENDING = 1
    }
}
