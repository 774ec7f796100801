/*
 * Turns an outgoing file into a ChatMessage.File through parseFile. The CDN name serves as both
 * the link and the storage key, the file kind as the MIME type, and the message text as the path.
 */
package com.synevik.library.repository.models.mappers.messages

import chat.ChatMessage
import outgoing.OutgoingMessage

internal class OutFileToMessageFileMapper(
    private val text: String?
) : AbstractFileMapper() {

    suspend fun mapFile(file: OutgoingMessage.OutFile): ChatMessage.File? {
        return parseFile(
            path = text,
            fileName = file.originalFilename,
            link = file.cdnName,
            storageKey = file.cdnName,
            mimeType = file.kind,
            size = file.size
        )
    }
}
