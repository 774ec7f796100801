/*
 * A closed set of content kinds a message is made of; because Block is sealed, a when over it can
 * cover every case without an else branch.
 */
package chat

import attachments.Attachment

/** One piece of a message's content, in the order it is shown. */
sealed class Block {
    class Text(val text: String) : Block()
    class Code(val code: String) : Block()

    /** A local attachment, or an image at a path or url. */
    class Image(val attachment: Attachment?, val path: String?) : Block() {
        /**
         * A source string alone means no local attachment, and the string becomes path.
         */
        constructor(src: String) : this(null, src)
    }

    /** A link to a video page, found in the message text. */
    class Video(val url: String) : Block()
    class File(val file: ChatMessage.File) : Block()
    /**
     * Blocks nest, so a quote can hold any block, including another Blockquote;
     * kotlin.collections.List is spelled out because Block.List shadows List here.
     */
    class Blockquote(val blocks: kotlin.collections.List<Block>) : Block()
    class KnowledgeBase(val link: ChatMessage.KnowledgeBaseLink) : Block()
    class AgentInfo(val author: ChatMessage.Author) : Block()
    class Header(val content: ChatMessage.HeaderContent) : Block()
    class Quote(val content: ChatMessage.QuoteContent) : Block()
    class Divider(val content: ChatMessage.DividerContent) : Block()
    class List(val text: String) : Block()
    class Table(val text: String) : Block()
    class Location(val location: ChatMessage.Location) : Block()
}
