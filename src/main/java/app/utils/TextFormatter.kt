/*
 * Gives avatar placeholders their text through StringUtils.getInitials; null or blank names give
 * an empty string.
 */
package app.utils

object TextFormatter {

    /** The text of an avatar placeholder: the initials of [name]. */
    fun avatarText(name: String?): String = StringUtils.getInitials(name)
}
