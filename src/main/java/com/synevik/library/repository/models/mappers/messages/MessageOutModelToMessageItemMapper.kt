/*
 * Turns an outgoing message model into a display ChatMessage. The text is the first non-null of
 * the HTML body, plain text, linked text and markdown. That text is parsed into blocks, and an
 * attached file adds its block after them. Time, read state and a private label come next.
 * Agent-only messages finally have all their blocks replaced by one author info block.
 */
package com.synevik.library.repository.models.mappers.messages

import chat.Block
import chat.ChatMessage
import chat.ChatMessage.Author
import chat.ChatMessage.SenderType
import app.chat.format.ContentTypeResolver.ContentTypeBuilder
import outgoing.ChatMessageOut
import time.TimeParser
import app.utils.DateFormatter

internal class MessageOutModelToMessageItemMapper : AbstractMessageMapper() {

    private suspend fun parseMessage(model: ChatMessageOut): ChatMessage = with(model) {
        val currentMessage = ChatMessage()
        currentMessage.messageId = id
        currentMessage.index = orderIndex ?: -1
        currentMessage.createdText = createdAt
        currentMessage.isRead = isRead
        currentMessage.chatKey = chatKey
        currentMessage.senderType = SenderType.fromValue(senderType)
        currentMessage.isPrivate = visibility == "private"
        val text = htmlBody ?: text ?: textWithLinks ?: textWithMarkdown ?: ""
        currentMessage.text = text
        val blocks = parseText(currentMessage, currentMessage.text ?: "", senderType)
        currentMessage.blocks.addAll(blocks)
        // The content type is built from the trimmed raw text field, not the text chosen above.
        // Its system flag is set when parsing produced more than one block.
        currentMessage.contentType = ContentTypeBuilder(model.text?.trim())
            .setSenderName(senderType)
            .setSystemFlag(currentMessage.blocks.size > 1)
            .setKnowledgeBaseFlag(author != null)
            .build()

        val fileMapper = OutFileToMessageFileMapper(currentMessage.text)
        // At most one file is mapped. A file the mapper rejects leaves an empty list, which adds
        // no blocks.
        var files = model.file?.let { listOf(it) }?.mapNotNull { fileMapper.mapFile(it) }
        currentMessage.files = files
        files?.takeIf { it.isNotEmpty() }?.let {
            currentMessage.blocks.addAll(toMessageItems(it))
        }
        currentMessage.senderType = SenderType.fromValue(senderType)
        currentMessage.displayName = null
        currentMessage.date = TimeParser.parse(createdAt)
        // The formatted time reads the date parsed on the line above, so these two steps must stay
        // in this order.
        currentMessage.formattedTime = DateFormatter.format(currentMessage.date?.time)
        currentMessage.isInternal = false
        currentMessage.isDeleted = false
        currentMessage.readAt = readAt
        currentMessage.isVisible = true
        currentMessage.label = parseMessageLabel(isPrivate = currentMessage.isPrivate)

        // Agent-only messages keep just the author info block
        if (currentMessage.permissions.isAgentOnly()) {
            // Clearing discards the text and file blocks built above. When the author is missing,
            // the info block uses id 0 and null email and name.
            currentMessage.blocks.clear()
            currentMessage.blocks.add(
                Block.AgentInfo(
                    Author(
                        id = author?.id ?: 0,
                        email = author?.email,
                        name = author?.name
                    )
                )
            )
        }
        return@with currentMessage
    }

    suspend fun parse(model: ChatMessageOut): ChatMessage {
        return parseMessage(model)
    }
}
