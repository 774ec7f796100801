/*
 * Builds a chat file model from loose file fields. It returns null when there is neither a file
 * name nor a link, or when the storage key is missing. The display name falls back from the file
 * name to the link, and a missing size becomes zero. An image with no attachment gets a path built
 * from the link, from its SVG path, or from a URL extracted from the path. Any other file gets a
 * link path only when a link exists.
 */
package com.synevik.library.repository.models.mappers.messages

import attachments.Attachment
import chat.ChatMessage
import app.chat.format.ContentTypeResolver.ContentTypeBuilder
import links.FileLinks
import utils.formatFileSize

abstract class AbstractFileMapper {

    fun parseFile(
        path: String?,
        fileName: String?,
        link: String?,
        storageKey: String?,
        mimeType: String?,
        size: Long?,
        attachment: Attachment? = null
    ): ChatMessage.File? {
        var pathPrefix = path
        val name = fileName ?: link
        val fileSize = size ?: 0L
        // The storage key is only checked for presence here; it is never stored on the result.
        if (name == null || storageKey == null) return null
        val file = ChatMessage.File(
            name = name,
            mimeType = mimeType,
            sizeText = fileSize.formatFileSize(),
            size = fileSize,
            attachment = attachment,
            type = ChatMessage.File.FileType.fromFile(name, mimeType)
        )

        if (file.type == ChatMessage.File.FileType.IMAGE) {
            if (attachment != null) {
                file.attachment = attachment
            } else {
                // SVG images keep their own path unless a file name is known
                pathPrefix = if (pathPrefix?.endsWith(".svg") == true) {
                    if (fileName != null) FileLinks.buildPath(
                        4,
                        link,
                        fileName
                    ) else pathPrefix
                } else {
                    if (link != null) {
                        FileLinks.buildLink(2, link)
                    } else {
                        // With no link, the image URL is extracted from the incoming path, which
                        // may itself be null.
                        ContentTypeBuilder.extractImageUrl(pathPrefix)
                    }
                }

                file.path = pathPrefix
            }
        } else if (link != null) {
            file.path = FileLinks.buildLink(2, link)
        }
        return file
    }
}
