/*
 * An enum whose ordinal is the list's view type, and fromId maps that number back to a kind.
 * Adding or moving an entry therefore renumbers every view type after it. The companion maps a
 * sender role to the customer or agent form of each kind.
 */
package model

/**
 * The kind of a message or of a piece of its text, which picks how it is shown. Kinds that
 * depend on the sender come in a customer and an agent form; forX(role) picks the form.
 */
enum class BlockType(val isAgent: Boolean = false) {
    /**
     * The kind that fromId returns for any number outside the entries.
     */
    NONE,
    LOADING,
    SYSTEM,
    TEXT_CUSTOMER,
    TEXT_AGENT(true),
    IMAGE_CUSTOMER,
    IMAGE_AGENT(true),
    VIDEO_CUSTOMER,
    VIDEO_AGENT(true),
    ARTICLE_CUSTOMER,
    ARTICLE_AGENT(true),

    /** The kinds of the blocks a text splits into (PatternBlockParser). */
    HEADER,
    QUOTE,
    DIVIDER,
    CODE,
    LIST,
    TABLE,
    ;

    /**
     * Decided by name. TEXT_CUSTOMER is a customer kind, while NONE, SYSTEM and the text-block
     * kinds such as HEADER are neither customer nor agent kinds.
     */
    val isCustomer: Boolean get() = name.endsWith("_CUSTOMER")
    val isSystem: Boolean get() = this == SYSTEM
    val isText: Boolean get() = this == TEXT_CUSTOMER || this == TEXT_AGENT
    val isImage: Boolean get() = this == IMAGE_CUSTOMER || this == IMAGE_AGENT
    val isVideo: Boolean get() = this == VIDEO_CUSTOMER || this == VIDEO_AGENT
    val isArticle: Boolean get() = this == ARTICLE_CUSTOMER || this == ARTICLE_AGENT

    /** System events: the chat's own notes, some of which ask for an answer (a rating). */
    val isOperator: Boolean get() = this == SYSTEM

    /** Files and voice notes travel as parts of text messages, never as messages of their own. */
    val isFile: Boolean get() = false
    val isVoice: Boolean get() = false

    fun isHeader() = this == HEADER
    fun isQuote() = this == QUOTE
    fun isDivider() = this == DIVIDER
    fun isCode() = this == CODE
    fun isList() = this == LIST
    fun isTable() = this == TABLE

    /** No kind draws a view beside its bubble. */
    fun hasExtraView(): Boolean = false

    /** The list's view type of this kind. */
    val viewType: Int get() = ordinal

    fun viewType(): Int = viewType

    companion object {
        fun fromId(id: Int): BlockType = values().getOrElse(id) { NONE }

        /**
         * A null role or "customer" picks the customer form. Any other role string picks the agent
         * form.
         */
        private fun of(role: String?, customer: BlockType, agent: BlockType) =
            if (role == null || role == "customer") customer else agent

        fun forText(role: String?) = of(role, TEXT_CUSTOMER, TEXT_AGENT)

        /** Image and svg links. */
        fun forImage(role: String?) = of(role, IMAGE_CUSTOMER, IMAGE_AGENT)

        /** Video links and emoji-only texts, shown on their own. */
        fun forVideo(role: String?) = of(role, VIDEO_CUSTOMER, VIDEO_AGENT)

        /** Knowledge-base messages. */
        fun forArticle(role: String?) = of(role, ARTICLE_CUSTOMER, ARTICLE_AGENT)

        /** System events. */
        fun forSystem(role: String?) = SYSTEM

        /**
         * Emoji-only texts share the video kinds.
         */
        fun forEmoji(role: String?) = forVideo(role)
    }
}
