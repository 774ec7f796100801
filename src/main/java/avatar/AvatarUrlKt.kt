/*
 * Maps a stored avatar value to a link, or to null when there is none.
 */
package avatar

import links.FileLinks

/** The link of an avatar: a full url as it is, a file key as a file of that [kind] on the files host. */
fun getAvatarUrl(kind: Int, avatar: String?): String? = when {
    avatar.isNullOrBlank() -> null
    // The "http" prefix also covers https links, which pass through unchanged.
    avatar.startsWith("http") -> avatar
    else -> FileLinks.buildLink(kind, avatar)
}
