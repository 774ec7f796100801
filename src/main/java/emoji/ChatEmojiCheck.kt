/*
 * Null, empty or blank text never counts as emoji, and surrounding whitespace is trimmed before
 * the check.
 */
package emoji

import com.vdurmont.emoji.EmojiManager

object ChatEmojiCheck {
    /** True for a text made of emoji only. */
    fun isEmoji(text: String?): Boolean = !text.isNullOrBlank() && EmojiManager.isOnlyEmojis(text.trim())
}
