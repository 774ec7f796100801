package com.synevik.library.repository.models.mappers.messages

import chat.ChatMessage
import com.synevik.library.repository.models.remote.messages.NFile

internal class NFileToMessageFileMapper(
    private val text: String?
) : AbstractFileMapper() {

    /**
     * The original filename is the file's name and the CDN name its link and storage key. The
     * message text is passed with every file, as the path an image's url is taken from.
     */
    suspend fun mapFile(file: NFile): ChatMessage.File? {
        return parseFile(
            path = text,
            fileName = file.originalFilename,
            link = file.cdnName,
            storageKey = file.cdnName,
            mimeType = null,
            size = file.size
        )
    }
}
