/*
 * Removes every run from < to the next > and trims; null stays null.
 */
package sanitizer

/** Plain text of a message for previews: HTML tags dropped, ends trimmed. */
object TextSanitizer {
    private val tags = Regex("<[^>]*>")

    fun sanitize(text: String?): String? = text?.replace(tags, "")?.trim()
}
