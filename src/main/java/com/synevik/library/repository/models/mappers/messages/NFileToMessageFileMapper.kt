package com.synevik.library.repository.models.mappers.messages

import chat.ChatMessage
import com.synevik.library.repository.models.remote.messages.NFile

internal class NFileToMessageFileMapper(
    private val text: String?
) : AbstractFileMapper() {

    /**
     * The original filename goes in as conversationName and the CDN name as fileName. The message
     * text is passed with every file.
     */
    suspend fun mapFile(file: NFile): ChatMessage.FileItem? {
        return parseFile(
            text = text,
            conversationName = file.originalFilename,
            fileName = file.cdnName,
            resourceType = file.resourceType,
            extension = file.extension,
            fileByteSize = file.size
        )
    }
}
