/*
 * Keeps the chats in a mutable list and shows them as type 0 rows, followed by one type 1 loading
 * row while loadingFooter is set. Single-chat changes (add, update, remove, draft) look the chat
 * up by id and send fine-grained notifications, moving changed chats to the top; page merges and
 * clears redraw everything. Adds, removes and merges report the new chat count to the listener,
 * and each row asks the listener for the agent and online state when bound.
 */
package ui.chats

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.draft.DDraftMessage
import app.model.ChatUser
import app.utils.DateFormatter
import app.utils.bindAvatar
import chat.Chat
import chat.ChatMessage
import chat.decoration.StickyHeaderHelper
import com.goodayapps.widget.AvatarView
import com.synevik.library.R
import theme.ThemeController

/**
 * The chats list's rows: the agent's avatar and name, the last message or the draft, its time and
 * the unread count, newest activity first, with a loading row under them while a page loads.
 */
internal class ChatsAdapter(
    private val context: Context,
    private val theme: ChatsThemeModel,
    private val themesController: ThemeController,
    private val listener: ChatsListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), StickyHeaderHelper.StickyHeaderProvider {

    /**
     * bind reads avatarSize, avatarPlaceholderColor, mainColor, newMsgBg, newMsgBgPressed and
     * messagesBg from it.
     */
    class ChatsThemeModel(
        val avatarSize: Int,
        val mainColor: Int,
        val mainColorDark: Int,
        val newMsgBg: Int,
        val newMsgBgPressed: Int,
        val newMsgBg2: Int,
        val newMsgBgPressed2: Int,
        val avatarPlaceholderColor: Int,
        val progressColor: Int,
        val messagesBg: Int,
    )

    interface ChatsListener {
        fun onChatsCountChanged(size: Int)
        fun isOnline(supportId: Int): Boolean
        fun onChatClick(item: Chat)
        fun getCurrentUser(): ChatUser?
        fun getChatUser(supportId: Int?): ChatUser
    }

    private val chats = mutableListOf<Chat>()
    private var loadingFooter = false

    /**
     * The footer, when shown, is the row at index chats.size.
     */
    override fun getItemCount() = chats.size + if (loadingFooter) 1 else 0

    override fun getItemViewType(position: Int) = if (position < chats.size) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == 0) {
            ChatViewHolder(inflater.inflate(R.layout.hc_item_chat, parent, false))
        } else {
            // The loading row has no data; bind skips it through the safe cast below.
            object : RecyclerView.ViewHolder(inflater.inflate(R.layout.hc_item_loading, parent, false)) {}
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? ChatViewHolder)?.bind(chats[position])
    }

    /**
     * The sticky header decoration gets no extra spacing for headers or rows.
     */
    override fun getHeaderSpacing(position: Int) = 0

    override fun getItemSpacing(position: Int) = 0

    fun addChatToTop(chat: Chat) {
        // An existing row of the same chat is removed first, so each id appears once.
        val index = chats.indexOfFirst { it.id == chat.id }
        if (index >= 0) {
            chats.removeAt(index)
            notifyItemRemoved(index)
        }
        chats.add(0, chat)
        notifyItemInserted(0)
        listener.onChatsCountChanged(chats.size)
    }

    /** A chat with new activity moves to the top; one not in the list is added there. */
    fun updateItem(chat: Chat) {
        val index = chats.indexOfFirst { it.id == chat.id }
        if (index < 0) return addChatToTop(chat)
        // An update without a draft keeps the draft the old row had; the incoming chat object is
        // changed for that.
        chat.draft = chat.draft ?: chats[index].draft
        chats[index] = chat
        // Moving does not rebind, hence the change notice after it; from index 3, rows 0 to 2
        // shift down one and the chat lands at 0. The count is unchanged, so it is not reported.
        if (index == 0) notifyItemChanged(0) else {
            chats.add(0, chats.removeAt(index))
            notifyItemMoved(index, 0)
            notifyItemChanged(0)
        }
    }

    fun removeItem(chat: Chat) {
        val index = chats.indexOfFirst { it.id == chat.id }
        // An unknown chat is ignored.
        if (index < 0) return
        chats.removeAt(index)
        notifyItemRemoved(index)
        listener.onChatsCountChanged(chats.size)
    }

    fun reset() = clearChats()

    fun clearChats() {
        chats.clear()
        // The footer goes too, leaving no rows.
        loadingFooter = false
        notifyDataSetChanged()
    }

    /** A page's chats already in the list replace their rows; the others go under them. */
    fun mergeChats(list: List<Chat>) {
        // Known chats are replaced in place and new ones appended, with no re-sorting: A, B, C
        // merged with B', D gives A, B', C, D.
        list.forEach { chat ->
            val index = chats.indexOfFirst { it.id == chat.id }
            if (index >= 0) chats[index] = chat else chats.add(chat)
        }
        notifyDataSetChanged()
        listener.onChatsCountChanged(chats.size)
    }

    fun setLoadingFooterVisible(visible: Boolean) {
        if (visible == loadingFooter) return
        loadingFooter = visible
        // Both cases use chats.size, the footer's index, since the chat list itself is unchanged
        // here.
        if (visible) notifyItemInserted(chats.size) else notifyItemRemoved(chats.size)
    }

    fun updateDraft(draft: DDraftMessage) {
        val index = chats.indexOfFirst { it.id == draft.chatId }
        if (index < 0) return
        // Stored on the chat so the next bind shows it; a draft for a chat not in the list is
        // dropped.
        chats[index].draft = draft.text
        notifyItemChanged(index)
    }

    private inner class ChatViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The !! make a layout that lacks one of these views fail when the holder is created.
         */
        private val avatar: AvatarView = view.findViewById<AvatarView>(R.id.chat_avatar)!!
        private val name: TextView = view.findViewById<TextView>(R.id.chat_name)!!
        private val message: TextView = view.findViewById<TextView>(R.id.chat_message)!!
        private val time: TextView = view.findViewById<TextView>(R.id.chat_time)!!
        private val unread: TextView = view.findViewById<TextView>(R.id.chat_unread)!!
        private val online: View = view.findViewById<View>(R.id.chat_online)!!

        fun bind(chat: Chat) {
            // Takes the assigned agent, else the first support id; with neither, getChatUser gets
            // null and the online dot stays hidden.
            val agentId = chat.agent ?: chat.supportIds.firstOrNull()
            val agent = listener.getChatUser(agentId)
            avatar.layoutParams.apply { width = theme.avatarSize; height = theme.avatarSize }
            avatar.bindAvatar(agent.avatarUrl, agent.displayName, theme.avatarPlaceholderColor, agent.photoLabel)
            online.visibility = if (agentId != null && listener.isOnline(agentId)) View.VISIBLE else View.GONE
            name.text = agent.displayName
            val draft = chat.draft
            // A non-blank draft is shown instead of the last message.
            message.text = if (!draft.isNullOrBlank()) {
                context.getString(R.string.hc_chat_draft, draft)
            } else {
                val last = chat.lastMessage
                // The customer's own last message gets the prefix label; its text falls back from
                // displayText to text to empty.
                val you = last?.sender == ChatMessage.SenderType.CUSTOMER
                (if (you) context.getString(R.string.hc_prefix_label) + " " else "") + (last?.displayText ?: last?.text ?: "")
            }
            // A zero or missing timestamp falls back to the chat's lastActivity.
            time.text = DateFormatter.format(chat.lastMessage?.timestamp?.takeIf { it > 0 } ?: chat.lastActivity)
            unread.visibility = if (chat.unreadCount > 0) View.VISIBLE else View.GONE
            unread.text = chat.unreadCount.toString()
            unread.background = ColorDrawable(theme.mainColor)
            // The pressed state is added first because StateListDrawable uses the first matching
            // state and the empty set matches every state; unread chats get their own background.
            itemView.background = StateListDrawable().apply {
                addState(intArrayOf(android.R.attr.state_pressed), ColorDrawable(theme.newMsgBgPressed))
                addState(intArrayOf(), ColorDrawable(if (chat.unreadCount > 0) theme.newMsgBg else theme.messagesBg))
            }
            // Each bind sets a listener for the chat it was given.
            itemView.setOnClickListener { listener.onChatClick(chat) }
        }
    }
}
