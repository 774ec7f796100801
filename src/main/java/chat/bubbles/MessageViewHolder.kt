/*
 * Draws one chat message bubble and routes the taps on its content to the list's MessagesListener.
 * The holder is built once per side (customer or agent), sets itself as the message view's text
 * listener, and is then bound again for each message it shows. bind reads the theme, the group
 * position and the scroll target to decide highlighting, time, status, name and avatar. The
 * callbacks that need the message use the one stored by the last bind.
 */
package chat.bubbles

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.utils.bindAvatar
import attachments.Attachment
import chat.ChatMessage
import chat.adapter.MessagesListener
import chat.model.MessageGroupPosition
import com.goodayapps.widget.AvatarView
import com.synevik.library.R
import com.synevik.library.utils.views.messages.HcMessageView
import media.MediaAttachment
import theme.ThemeController

/**
 * A message bubble: the customer's at the end of the row, an agent's at the start under the
 * agent's name and beside the avatar, both first in their run. Taps on its parts go to the list's
 * listener: images and files as attachments, links by their address, articles as articles.
 */
class MessageViewHolder(
    itemView: View,
    private val themeController: ThemeController,
    private val isCustomer: Boolean,
    private val listener: MessagesListener,
) : RecyclerView.ViewHolder(itemView), HcMessageView.TextListener {

    /**
     * The bubble and its time are required in every layout, so a missing id fails here. Status,
     * name and avatar are nullable because a layout may leave them out.
     */
    private val messageView: HcMessageView = itemView.findViewById<HcMessageView>(R.id.message_view)!!
    private val timeText: TextView = itemView.findViewById<TextView>(R.id.message_time)!!
    private val statusText: TextView? = itemView.findViewById<TextView>(R.id.message_status)
    private val nameText: TextView? = itemView.findViewById<TextView>(R.id.message_name)
    private val avatar: AvatarView? = itemView.findViewById<AvatarView>(R.id.message_avatar)

    /**
     * Id of the message the list is scrolling to. A bound message with this id is drawn activated.
     */
    private var scrollTargetId: Int? = null
    /**
     * Set by bind and read by onMediaClick. It stays null until the first bind, so an earlier tap
     * is ignored.
     */
    private var message: ChatMessage? = null

    init {
        // The side is fixed for the holder's life, so it is set once here and not on every bind.
        messageView.author = isCustomer
        messageView.textListener = this
    }

    fun setScrollTargetId(id: Int?) {
        scrollTargetId = id
    }

    fun bind(message: ChatMessage, showTime: Boolean, groupPosition: MessageGroupPosition) {
        this.message = message
        messageView.applyTheme(themeController)
        messageView.background = themeController.messageBackground(isCustomer)
        // Structured blocks win over plain text. A message with no blocks shows its text, or an
        // empty string when the text is null.
        if (message.blocks.isEmpty()) messageView.setText(message.text.orEmpty()) else messageView.setParts(message.blocks)
        // A zero id never counts as the target, even when scrollTargetId is zero.
        itemView.isActivated = message.id != 0 && message.id == scrollTargetId

        timeText.visibility = if (showTime) View.VISIBLE else View.GONE
        timeText.text = message.timeText
        // Sending takes precedence over the read flags. A highlighted message reads as "read" even
        // when isRead is false.
        statusText?.setText(
            when {
                message.status == ChatMessage.SENDING -> R.string.hc_message_sending
                message.isRead || message.highlighted -> R.string.hc_message_read
                else -> R.string.hc_message_sent
            }
        )
        // NONE counts as the start of a run, so an ungrouped message gets the name and avatar like
        // SINGLE and FIRST.
        val firstOfRun = groupPosition == MessageGroupPosition.SINGLE || groupPosition == MessageGroupPosition.FIRST ||
            groupPosition == MessageGroupPosition.NONE
        // Customer bubbles never look up an agent, so their name stays hidden and the avatar is
        // bound with nulls.
        val agent = if (isCustomer) null else listener.getAgent(message.agent)
        nameText?.apply {
            // The name shows only at the start of a run and only when the agent is known.
            visibility = if (firstOfRun && agent != null) View.VISIBLE else View.GONE
            text = agent?.displayName
        }
        avatar?.apply {
            // INVISIBLE rather than GONE keeps the avatar's space, so later bubbles in a run stay
            // in line with the first one.
            visibility = if (firstOfRun) View.VISIBLE else View.INVISIBLE
            bindAvatar(agent?.avatarUrl, agent?.displayName, themeController.mainColor(), agent?.photoLabel)
        }
    }

    /** An image goes with its message, whose sender and time the previewer shows. */
    override fun onMediaClick(url: String?, media: Attachment?) {
        message?.let { listener.onImageClicked(IMAGE, url, media, it) }
    }

    override fun onAttachmentClick(attachment: MediaAttachment?) {
        // A media attachment is reported as a LINK carrying its video address. One without a
        // videoUri does nothing.
        attachment?.videoUri?.let { listener.onAttachmentClicked(LINK, null, it) }
    }

    override fun onUrlClick(url: String) = listener.onAttachmentClicked(LINK, null, url)

    override fun onHashtagClick(hashtag: String) {}

    override fun onMentionClick(mention: String) {}

    /**
     * A null result from the listener is dropped, so the callback runs only with a loaded
     * attachment.
     */
    override fun onLoadMedia(contentId: String, callback: (MediaAttachment) -> Unit) =
        listener.loadAttachment(contentId) { it?.let(callback) }

    override fun onClear() = listener.onDismiss()

    /**
     * Only article parts react to a tap. Other part types are ignored.
     */
    override fun onPartClick(part: ChatMessage.Part) {
        (part as? ChatMessage.Article)?.let(listener::onArticleClicked)
    }

    /**
     * A long press acts only on file elements and reports them as FILE, with the attachment and
     * its path.
     */
    override fun onPartLongClick(element: ChatMessage.Element) {
        (element as? ChatMessage.File)?.let { listener.onAttachmentClicked(FILE, it.attachment, it.path) }
    }

    /** An article part without its title asks the listener for the article (the part names it by id). */
    override fun onPartAction(index: Int, callback: (ChatMessage.Part) -> Unit) =
        listener.requestArticle(index) { callback(it) }

    companion object {
        /** What onAttachmentClicked reports as tapped. */
        const val IMAGE = "image"
        /**
         * LINK covers both tapped URLs and video attachments, and FILE covers long-pressed files.
         */
        const val LINK = "link"
        const val FILE = "file"
    }
}
