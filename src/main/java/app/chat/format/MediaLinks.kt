/*
 * Null-checks content, then delegates to ContentTypeResolver's companion parser.
 */
package app.chat.format

import chat.Block

fun parseMediaLinks(content: String?, role: String): List<Block>? {
    if (content == null) return null
    return ContentTypeResolver.parseMediaLinks(content, role)
}
