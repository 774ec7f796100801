/*
 * Shows a system note as one line of text, either formatted from the message's event or taken from
 * its text.
 */
package chat.items

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chat.format.buildStatusMessage
import chat.ChatMessage
import chat.adapter.MessagesListener
import com.synevik.library.R
import theme.ThemeController

/** A system note in the middle of the chat: a status change, a rating given or asked for. */
class StandaloneMessageViewHolder(
    itemView: View,
    private val themeController: ThemeController,
    private val listener: MessagesListener,
) : RecyclerView.ViewHolder(itemView) {

    private val text: TextView = itemView.findViewById<TextView>(R.id.message_system_text)!!

    fun bind(message: ChatMessage) {
        val context = itemView.context
        text.text = if (message.eventType() != null) {
            // Event messages are formatted against the current user's id, or -1 when there is
            // none, and against the event author's agent.
            buildStatusMessage(context, message, listener.getMyself()?.id ?: -1, listener.getAgent(message.eventData()?.authorId()))
        } else {
            // Non-event messages prefer displayText and fall back to the raw text.
            message.displayText ?: message.text
        }
        text.setTextColor(themeController.textColor(false))
    }
}
