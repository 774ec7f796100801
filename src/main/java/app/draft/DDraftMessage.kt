package app.draft

/**
 * timestamp defaults to creation time; copy() keeps it unless a new value is passed.
 */
data class DDraftMessage(
    val chatId: Int,
    val text: String?,
    val timestamp: Long = System.currentTimeMillis()
)
