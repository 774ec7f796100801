package app.chat.format

import java.util.Locale
import com.google.gson.annotations.SerializedName as ApiValue

/**
 * code is a plain constructor parameter, not a property, so it cannot be read after construction.
 */
enum class SystemEventType(code: Int) {
    @ApiValue("none")
    NONE(-1),
    @ApiValue("conversation_closed")
    CONVERSATION_CLOSED(0),
    @ApiValue("conversation_reopened")
    CONVERSATION_REOPENED(1),
    @ApiValue("conversation_replied")
    CONVERSATION_REPLIED(2),
    @ApiValue("chat_transferred")
    CHAT_TRANSFERRED(3),
    @ApiValue("by")
    BY(4),
    @ApiValue("conversation_started")
    CONVERSATION_STARTED(5),
    @ApiValue("chat_assigned")
    CHAT_ASSIGNED(6),
    @ApiValue("chat_unassigned")
    CHAT_UNASSIGNED(7),
    @ApiValue("set_rating")
    SET_RATING(8),
    @ApiValue("request_rating")
    REQUEST_RATING(9),
    @ApiValue("transcript_sent")
    TRANSCRIPT_SENT(10),
    @ApiValue("client_blocked")
    CLIENT_BLOCKED(11),
    @ApiValue("client_unblocked")
    CLIENT_UNBLOCKED(12),
    @ApiValue("client_subscribed")
    CLIENT_SUBSCRIBED(13),
    @ApiValue("client_unsubscribed")
    CLIENT_UNSUBSCRIBED(14),
    @ApiValue("chat_status_changed")
    CHAT_STATUS_CHANGED(15),
    @ApiValue("resolution_time")
    RESOLUTION_TIME(16),
    ;
    companion object SystemEventTypeParser {
        fun fromKey(key: String?): SystemEventType {
            if (key == null) return SystemEventType.NONE
            return try {
                // Locale.ROOT keeps uppercasing independent of the device locale, for example
                // Turkish dotted and dotless i.
                SystemEventType.valueOf(key.uppercase(Locale.ROOT))
            } catch (e: IllegalArgumentException) {
                SystemEventType.NONE
            }
        }
    }
}
