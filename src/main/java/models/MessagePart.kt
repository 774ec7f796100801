package models

/** A part of a message as the message view shows it. */
sealed class MessagePart {
    /** A knowledge-base article link with its title and preview text. */
    class ArticlePreview(val articleId: Int, val title: String?, val preview: String?) : MessagePart()
}
