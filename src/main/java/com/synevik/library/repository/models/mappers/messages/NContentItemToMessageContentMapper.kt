/*
 * Turns a list of structured content items into chat blocks. mapItem picks a branch by
 * ContentItemType, and blockquotes call mapItem again on their children. A block item joins its
 * inline children into one markdown string of formatted text, code and links, then passes it to
 * parseMediaLinks together with the role given at construction. Items of type NONE, and some items
 * missing their main field, give null and are dropped by the mapNotNull in map.
 */
package com.synevik.library.repository.models.mappers.messages

import chat.Block
import chat.ChatMessage
import chat.ContentItemType
import chat.InlineItemType
import com.synevik.library.repository.models.remote.messages.NContentItem
import app.chat.format.parseMediaLinks

internal class NContentItemToMessageContentMapper(
    private val role: String
) {

    /**
     * Returns null when code is null. Only inline == true gives single backticks, so false and
     * null both give a triple-backtick fence.
     */
    private fun formatCode(code: String?, inline: Boolean?): String? {
        return code?.let {
            if (inline == true) "`$code`"
            else "```$code```"
        }
    }

    /**
     * Each format letter adds a pair of markers around the text built so far, so earlier letters
     * end up innermost. For example, "  hi " with format "bi" becomes "**hi**", then "***hi***",
     * and finally "  ***hi*** ". Letters other than s, b and i are ignored.
     */
    private fun applyFormatting(content: String, format: String?): String {
        if (format.isNullOrBlank()) return content

        val firstNonSpaceIndex = content.indexOfFirst { !it.isWhitespace() }
        val lastNonSpaceIndex = content.indexOfLast { !it.isWhitespace() }

        // Markers wrap the trimmed text; surrounding whitespace stays outside of them
        val startWhitespace = if (firstNonSpaceIndex == -1) "" else content.substring(0, firstNonSpaceIndex)
        // For content that is all whitespace, both indexes are -1. Both whitespace parts are then
        // empty, and the markers wrap an empty string.
        val endWhitespace = if (firstNonSpaceIndex == -1) "" else content.substring(lastNonSpaceIndex + 1)

        val trimmedContent = StringBuilder(content.trim())

        format.forEach { char ->
            when (char) {
                's' -> {
                    trimmedContent.insert(0, "~~")
                    trimmedContent.append("~~")
                }
                'b' -> {
                    trimmedContent.insert(0, "**")
                    trimmedContent.append("**")
                }
                'i' -> {
                    trimmedContent.insert(0, "*")
                    trimmedContent.append("*")
                }
            }
        }

        return trimmedContent
            .insert(0, startWhitespace)
            .append(endWhitespace)
            .toString()
    }

    private fun formatLink(href: String?, children: List<NContentItem>?): String {
        // Without href the link is dropped completely, even if it has children.
        if (href == null) return ""
        // Only the first child's text is used as the label, and the href is used when that is
        // missing.
        val text = children?.firstOrNull()?.text ?: href
        return "[$text]($href)"
    }

    /**
     * Returns null when the item has no children, so mapItem and map drop the item.
     */
    private fun mapBlock(item: NContentItem) = item.children?.let { children ->
        val text = buildString {
            children.forEach { childItem ->
                append(
                    when (InlineItemType.fromType(childItem.type)) {
                        InlineItemType.TEXT -> applyFormatting(childItem.text ?: "", childItem.format)
                        InlineItemType.CODE -> formatCode(childItem.code, childItem.inline).orEmpty()
                        InlineItemType.LINK -> formatLink(childItem.href, childItem.children)
                    }
                )
            }
        }
        parseMediaLinks(text, role)
    }

    private fun mapItem(contentItem: NContentItem): List<Block>? {
        return when (ContentItemType.fromType(contentItem.type)) {
            // Unlike the image and knowledge base branches, a missing text or code here gives an
            // empty list instead of null. Either way no block is produced.
            ContentItemType.TEXT -> contentItem.text?.let { listOf(Block.Text(it)) } ?: emptyList()
            ContentItemType.BLOCK -> mapBlock(contentItem)
            ContentItemType.IMAGE -> contentItem.src?.let { listOf(Block.Image(it)) }
            ContentItemType.CODE -> contentItem.code?.let { listOf(Block.Code(it)) } ?: emptyList()
            ContentItemType.BLOCKQUOTE -> {
                contentItem.children?.let { list ->
                    val blocks = list.mapNotNull(::mapItem).flatten()
                    listOf(Block.Blockquote(blocks))
                }
            }
            ContentItemType.KNOWLEDGE_BASE -> {
                // The id is converted with toInt, and only the id is set on the link.
                contentItem.id?.let { id ->
                    listOf(
                        Block.KnowledgeBase(
                            ChatMessage.KnowledgeBaseLink(id.toInt())
                        )
                    )
                }
            }
            ContentItemType.NONE -> null
        }
    }

    suspend fun map(items: List<NContentItem>): List<Block> {
        return items.mapNotNull(::mapItem).flatten()
    }
}
