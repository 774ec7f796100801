/*
 * Builds a ChatMessage from a remote message by filling its fields in order inside apply. The text
 * is chosen first. Blocks then come from the structured content mapper or from parseText, and the
 * content type is derived from the block count. After that, files may replace or extend the
 * blocks, and the flags depend on the content type. Last, an article content type replaces every
 * block with one knowledge base block. map creates the content mapper with the sender as its role.
 */
package com.synevik.library.repository.models.mappers.messages

import chat.Block
import chat.ChatMessage
import com.synevik.library.repository.models.remote.messages.NMessage
import app.utils.DateFormatter
import app.chat.format.ContentTypeResolver
import sanitizer.TextSanitizer

class NMessageToMessageItemMapper : AbstractMessageMapper() {

    private suspend fun parse(
        mapper: NContentItemToMessageContentMapper,
        message: NMessage
    ): ChatMessage {
        return ChatMessage().apply {
            cid = message.cid.orEmpty()
            createdAt = message.createdAt.toEpochMillis()
            agent = message.agent
            isPrivate = !message.accessibleByCustomers
            id = message.id
            subject = message.subject
            // Tech messages use "tech" as the sender name for parsing and content typing, while
            // sender at 210 still comes from message.from.
            val senderName = if (message.isTechMessage) "tech" else message.from
            // The first non-null source wins: markdown, then plain, html and email text, and
            // finally an empty string.
            text = message.markdownText ?: message.text ?: message.htmlText ?: message.emailText ?: ""
            if (message.content == null) {
                blocks.addAll(parseText(this, text ?: "", senderName))
            } else {
                blocks.addAll(mapper.map(message.content))
            }
            // The system flag counts blocks before any file blocks are added. Only plain messages
            // set the knowledge base flag. Structured messages build from message.text instead of
            // the chosen text.
            contentType = if (message.content == null) {
                ContentTypeResolver.ContentTypeBuilder(text?.trim())
                    .setSenderName(senderName)
                    .setSystemFlag(blocks.size > 1)
                    .setKnowledgeBaseFlag(message.isKnowledgeBaseMessage)
                    .build()
            } else {
                ContentTypeResolver.ContentTypeBuilder(message.text?.trim())
                    .setSenderName(senderName)
                    .setSystemFlag(blocks.size > 1)
                    .build()
            }

            val fileMapper = NFileToMessageFileMapper(text)
            val fileItems = message.files
                ?.mapNotNull {
                    fileMapper.mapFile(it)
                }
            files = fileItems

            // A non-empty file list replaces the text blocks of plain messages. With structured
            // content the files are appended after the content blocks.
            fileItems?.takeIf { it.isNotEmpty() }?.let { items ->
                if (message.content == null) blocks.clear()
                blocks.addAll(toMessageItems(items))
            }
            sender = ChatMessage.SenderType.fromValue(message.from)
            tech = message.techDataInfo?.let { NTechToMessageTechMapper().mapTech(it) }
            // Sanitizes message.text itself, not the fallback text chosen above, so it can differ
            // from text.
            displayText = TextSanitizer.sanitize(message.text)
            timeText = DateFormatter.format(createdAt)
            edited = message.edited
            read = message.read
            isEmailMessage = message.isEmailMessage
            // A message without a broadcast passes -1 as the broadcast id.
            flags = parseMessageLabel(
                message.broadcast?.id ?: -1,
                isOpenChat && !contentType.isSystem,
                message.isBroadcastMessage,
                message.isTriggerMessage,
                message.isTargetedAutoMessage,
                message.isChatManualMessage,
                message.isEmailManualMessage,
                message.isEmailMessage,
                message.isResentIfUnseen
            )
            params = mapParameters(
                parameters = message.parameters,
                workflowId = message.externalId
            )
            // This runs last, so it also discards any file blocks. When attachmentsData is
            // missing, the link gets id 0 and no title or preview.
            if (contentType.isArticle) {
                blocks.clear()
                blocks.add(
                    Block.KnowledgeBase(
                        ChatMessage.KnowledgeBaseLink(
                            id = message.attachmentsData?.id ?: 0,
                            title = message.attachmentsData?.title,
                            preview = message.attachmentsData?.preview
                        )
                    )
                )
            }
        }
    }

    suspend fun map(message: NMessage): ChatMessage {
        return parse(NContentItemToMessageContentMapper(message.from), message)
    }
}
