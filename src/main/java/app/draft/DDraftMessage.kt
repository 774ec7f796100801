package app.draft

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * timestamp defaults to creation time; copy() keeps it unless a new value is passed. One draft is
 * kept per chat.
 */
@Entity(tableName = "draft_messages")
data class DDraftMessage(
    @PrimaryKey val chatId: Int,
    val text: String?,
    val timestamp: Long = System.currentTimeMillis()
)
