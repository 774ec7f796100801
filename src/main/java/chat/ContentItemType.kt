/*
 * Turns the type strings of message content into enums by matching the first constant with that
 * string; unknown block types become NONE, unknown or null inline types become TEXT.
 */
package chat

/** The type of a block of a server message's structured content. */
enum class ContentItemType(val type: String?) {
    TEXT("text"), BLOCK("paragraph"), IMAGE("image"), CODE("code"), BLOCKQUOTE("blockquote"),
    KNOWLEDGE_BASE("knowledgeBase"), NONE(null);

    companion object {
        fun fromType(type: String?) = values().firstOrNull { it.type == type } ?: NONE
    }
}

/** The type of an inline part of a content block; unknown parts count as text. */
enum class InlineItemType(val type: String) {
    TEXT("text"), CODE("code"), LINK("link");

    companion object {
        fun fromType(type: String?) = values().firstOrNull { it.type == type } ?: TEXT
    }
}
