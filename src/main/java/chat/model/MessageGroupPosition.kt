package chat.model

/** Where a message stands in a run of messages of one sender: its bubble's corners follow it. */
enum class MessageGroupPosition { SINGLE, FIRST, MIDDLE, LAST, NONE }
