/*
 * Builds a ChatMessage for an edited message received over the socket, marked as edited and
 * carrying its index and its deleted and internal flags. Server blocks are mapped into content
 * blocks first, and any files are then appended after them as file or image blocks.
 */
package com.synevik.library.repository.models.mappers.messages

import chat.ChatMessage
import com.synevik.library.repository.models.socket.new_api.MessageSocketEdit

internal class MessageSocketEditToMessageItemMapper : AbstractMessageMapper() {

    private suspend fun parseEdit(
        contentMapper: NContentItemToMessageContentMapper,
        model: MessageSocketEdit
    ): ChatMessage = with(model) {
        val currentMessage = ChatMessage()
        currentMessage.index = model.index
        currentMessage.isDeleted = deleted
        currentMessage.isInternal = isInternal
        currentMessage.isEdited = true
        serverBlocks?.let { blocks ->
            currentMessage.blocks.addAll(contentMapper.map(blocks))
        }

        val fileMapper = NFileToMessageFileMapper(currentMessage.text)
        // Files the mapper rejects are dropped. A null file list leaves files null and adds no
        // blocks.
        var files = model.files?.mapNotNull { fileMapper.mapFile(it) }
        currentMessage.files = files
        files?.takeIf { it.isNotEmpty() }?.let {
            currentMessage.blocks.addAll(toMessageItems(it))
        }

        return@with currentMessage
    }

    suspend fun parse(model: MessageSocketEdit): ChatMessage {
        val contentMapper = NContentItemToMessageContentMapper("")
        return parseEdit(contentMapper, model)
    }
}
