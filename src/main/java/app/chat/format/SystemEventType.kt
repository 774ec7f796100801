/*
 * Enumerates system event kinds, each annotated with the name Gson uses for it. fromKey resolves a
 * key string to a constant and maps null or unknown keys to NONE instead of throwing.
 */
package app.chat.format

import java.util.Locale
import com.google.gson.annotations.SerializedName

enum class SystemEventType(code: Int) {
    /**
     * Each serialized name equals its constant name in lowercase, so Gson and fromKey accept the
     * same keys.
     */
    @SerializedName("none")
    NONE(-1),
    @SerializedName("conversation_closed")
    CONVERSATION_CLOSED(0),
    @SerializedName("conversation_reopened")
    CONVERSATION_REOPENED(1),
    @SerializedName("conversation_replied")
    CONVERSATION_REPLIED(2),
    @SerializedName("chat_transferred")
    CHAT_TRANSFERRED(3),
    @SerializedName("by")
    BY(4),
    @SerializedName("conversation_started")
    CONVERSATION_STARTED(5),
    @SerializedName("chat_assigned")
    CHAT_ASSIGNED(6),
    @SerializedName("chat_unassigned")
    CHAT_UNASSIGNED(7),
    @SerializedName("set_rating")
    SET_RATING(8),
    @SerializedName("request_rating")
    REQUEST_RATING(9),
    @SerializedName("transcript_sent")
    TRANSCRIPT_SENT(10),
    @SerializedName("client_blocked")
    CLIENT_BLOCKED(11),
    @SerializedName("client_unblocked")
    CLIENT_UNBLOCKED(12),
    @SerializedName("client_subscribed")
    CLIENT_SUBSCRIBED(13),
    @SerializedName("client_unsubscribed")
    CLIENT_UNSUBSCRIBED(14),
    @SerializedName("chat_status_changed")
    CHAT_STATUS_CHANGED(15),
    @SerializedName("resolution_time")
    RESOLUTION_TIME(16),
    ;
    companion object SystemEventTypeParser {
        fun fromKey(key: String?): SystemEventType {
            if (key == null) return SystemEventType.NONE
            return try {
                // Locale.ROOT keeps uppercasing independent of the device locale, so
                // chat_transferred always becomes CHAT_TRANSFERRED even where the letter i
                // uppercases differently.
                SystemEventType.valueOf(key.uppercase(Locale.ROOT))
            } catch (e: IllegalArgumentException) {
                SystemEventType.NONE
            }
        }
    }
}
