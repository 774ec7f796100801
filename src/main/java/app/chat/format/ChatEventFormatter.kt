/*
 * Turns chat system events into styled, localized text. buildStatusMessage reads the event type
 * and data from a ChatMessage and picks the actor name. formatSystemEvent then selects a format
 * string and wraps each inserted value in the chat font through styleText. Event types it does not
 * handle yield null.
 */
package app.chat.format

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import androidx.core.content.res.ResourcesCompat
import chat.ChatMessage
import app.model.ChatUser
import com.synevik.library.R
import spans.TypefaceSpanCompat
import util.formatText
import app.utils.resolveColor
import android.text.Spanned

fun styleText(string: String, font: Typeface?): SpannableString {
    val spannable = SpannableString(string)
    if (font != null) {
        // The exclusive-inclusive flag lets text inserted later at the end of the string take the
        // same font. A null font leaves the text plain.
        spannable.setSpan(TypefaceSpanCompat.of(font), 0, spannable.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
    }
    return spannable
}

fun withYouPrefix(context: Context, text: String): CharSequence {
    val youSpan = SpannableString(context.getString(R.string.hc_prefix_label)).apply {
        // The span is inclusive at its start and exclusive at its end, so the appended space and
        // text stay uncolored.
        setSpan(ForegroundColorSpan(context.resolveColor(R.attr.hc_accent_color)), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }
    return SpannableStringBuilder().append(youSpan).append(" ").append(text)
}

private fun formatSystemEvent(context: Context, eventType: String, name: String?, rating: Int?, statusId: Int?): CharSequence? {
    val workSans = ResourcesCompat.getFont(context, R.font.hc_chat_font)
    // Event types are compared as exact lowercase strings, so a key with different casing falls
    // through to null.
    return when (eventType) {
        "chat_status_changed" -> {
            if (name != null) {
                // Only ids 1 to 4 insert a status name. A named actor with any other id gets the
                // format that shows just the name.
                if (statusId == 1 || statusId == 2 || statusId == 3 || statusId == 4) {
                    context.formatText(
                        R.string.hc_toast_chat_status_changed_fmt,
                        styleText(statusName(context, statusId), workSans),
                        styleText(name, workSans)
                    )
                } else {
                    context.formatText(R.string.hc_toast_chat_status_changed_by_fmt, styleText(name, workSans))
                }
            } else statusId?.let {
                context.formatText(
                    R.string.hc_toast_changed_status_fmt,
                    styleText(statusName(context, it), workSans)
                )
            }
        }
        "set_rating" -> {
            // Ratings 1, 2 and 3 map to the good, bad and ok strings. Any other value, including
            // null, inserts the literal Unknown.
            val ratingName = when(rating) {
                2 -> context.getString(R.string.hc_rating_bad)
                3 -> context.getString(R.string.hc_rating_ok)
                1 -> context.getString(R.string.hc_rating_good)
                else -> "Unknown"
            }
            context.formatText(R.string.hc_chat_rating_submitted_fmt, styleText(ratingName, workSans))
        }
        "request_rating" -> context.formatText(R.string.hc_rating_request_message)
        else -> null
    }
}

fun buildStatusMessage(context: Context, message: ChatMessage, localId: Int?, user: ChatUser?): CharSequence? {
    val eventType = message.eventType() ?: return null
    val event = message.eventData()
    val eventLinkId = event?.authorId()
    val you = context.getString(R.string.hc_you)
    val creatorName = user?.name()
    // When the author id equals localId (both null counts as equal), the localized you string is
    // used. Otherwise the event's author name is used, falling back to the user's name. Example:
    // localId 5 with author 5 gives you, and author 7 gives the author name.
    val creator = pickName(localId, eventLinkId, you, event?.authorName(), creatorName)

    return formatSystemEvent(context, eventType, creator, event?.rating(), event?.status())
}

private fun statusName(context: Context, id: Int): String {
    val values = context.resources.getStringArray(R.array.hc_chat_statuses)
    // Ids are one-based, so id 2 reads index 1. An id of 0 or one past the array's end gives an
    // empty string instead of throwing.
    return values.getOrNull(id - 1).orEmpty()
}

// The placeholder is kept when the event was made by the local user
fun pickName(
    localId: Int?, eventLinkId: Int?, youNamePlaceholder: String, creatorName: String?, eventName: String?
): String? = if (eventLinkId != localId) creatorName ?: eventName else youNamePlaceholder
