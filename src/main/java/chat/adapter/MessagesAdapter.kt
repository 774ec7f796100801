/*
 * Shows chat messages in a RecyclerView, with an optional loading row after the last message. Most
 * changes work on a copy of data: addMessages, markMessagesAsRead and removeMessage edit the copy,
 * and applyDiff sorts it newest first, diffs it against data, swaps the contents and dispatches
 * the updates. setMessages appends without sorting. onBindViewHolder works out each message's
 * group position and time label from its neighbours and stores them on the message, where
 * getItemSpacing later reads them. The editing helpers put a NONE group position on neighbours
 * whose grouping may have changed.
 */
package chat.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.utils.DateFormatter
import app.utils.dpToPx
import chat.bubbles.MessageViewHolder
import chat.decoration.StickyHeaderHelper
import diff.SimpleDiffCallback
import chat.items.PlaceholderViewHolder
import chat.items.StandaloneMessageViewHolder
import model.BlockType
import chat.ChatMessage
import chat.model.MessageGroupPosition
import java.util.ArrayList

internal class MessagesAdapter(
    private val parent: ViewGroup,
    private val showHeader: Boolean,
    private val chatViewHolderFactory: ChatViewHolderFactory
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    StickyHeaderHelper.StickyHeaderProvider {

    /**
     * Backing list of rows. It is only cleared and refilled, never reassigned, so the messages
     * getter always returns this same instance.
     */
    private val data = mutableListOf<ChatMessage>()

    /**
     * When true, one extra row sits at position data.size for the loading indicator.
     */
    private var loadingFooterShown = false
    /**
     * Handed to each MessageViewHolder just before it binds. Changing it does not rebind rows
     * already on screen.
     */
    private var scrollTargetId: Int? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Placeholder rows need no message, so they bind before the lookup. Any other position
        // without a message, such as the loading row, stops at the next line.
        if (holder is PlaceholderViewHolder) {
            holder.bind()
            return
        }
        val message = getMessageAt(position) ?: return
        // Standalone rows are bound without neighbours, so no grouping or time label is worked out
        // for them.
        if (holder is StandaloneMessageViewHolder) {
            holder.bind(message)
            return
        }
        // With data sorted newest first, as applyDiff leaves it, position + 1 is the older
        // neighbour and position - 1 the newer one. Either is null past the ends.
        val messageBefore = getMessageAt(position + 1)
        val messageAfter = getMessageAt(position - 1)

        // The time label shows when this message falls in a different period from the older one.
        val showTime = !DateFormatter.isSamePeriod(
            message.timestamp,
            messageBefore?.timestamp
        )
        val hasNext = isSameGroup(message, messageBefore)
        val hasPrev = isSameGroup(messageAfter, message)

        // Example: a message grouped only with the newer one gives FIRST, the oldest of a run. One
        // grouped only with the older one gives LAST, and one grouped with both gives MIDDLE.
        val groupPosition = when {
            !hasNext && !hasPrev -> MessageGroupPosition.SINGLE
            !hasNext && hasPrev -> MessageGroupPosition.FIRST
            hasNext && !hasPrev -> MessageGroupPosition.LAST
            else -> MessageGroupPosition.MIDDLE
        }

        // Stored on the message so getItemSpacing, which has no neighbours, can read the grouping
        // worked out here.
        message.groupPosition = groupPosition
        message.showTime = showTime

        if (holder is MessageViewHolder) {
            holder.setScrollTargetId(scrollTargetId)
            holder.bind(message, showTime, groupPosition)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder = chatViewHolderFactory.createViewHolder(
        parent,
        viewType
    )

    override fun getItemCount() = data.size + if (loadingFooterShown) 1 else 0
    val messages get() = data

    /**
     * Only the first row gets header spacing: 28 dp when a header is shown, 10 dp otherwise.
     */
    override fun getHeaderSpacing(position: Int) = when {
        showHeader && position == 0 -> parent.context.dpToPx(28)
        !showHeader && position == 0 -> parent.context.dpToPx(10)
        else -> 0
    }

    /**
     * Messages inside a run (MIDDLE, LAST) sit 3 dp apart, while SINGLE, FIRST and the reset value
     * NONE get 10 dp. Loading and system rows, and the footer position with no message, get none.
     * The result depends on groupPosition as last written by onBindViewHolder.
     */
    override fun getItemSpacing(position: Int): Int {
        val message = try {
            getMessageAt(position)
        } catch (e: Exception) {
            null
        } ?: return 0

        return if (
            message.type == BlockType.LOADING ||
            message.type == BlockType.SYSTEM
        ) {
            0
        } else if (
            message.groupPosition == MessageGroupPosition.MIDDLE ||
            message.groupPosition == MessageGroupPosition.LAST
        ) {
            parent.context.dpToPx(3)
        } else {
            parent.context.dpToPx(10)
        }
    }

    /**
     * The loading row, when shown, is always the last position, data.size. Any other position
     * without a message maps to NONE's view type.
     */
    override fun getItemViewType(position: Int) = when {
        loadingFooterShown && position == data.size -> BlockType.LOADING.viewType
        else -> (getMessageAt(position)?.type ?: BlockType.NONE).viewType
    }

    // Finds a message with the same non-zero id or the same non-blank client id
    private fun indexOfMatch(
        item: ChatMessage,
        messages: List<ChatMessage>
    ): Int {
        // -1 means no match. A zero id or blank cid on the stored message never matches, so
        // messages lacking both never pair up.
        var foundIndex = -1
        for ((index, message) in messages.withIndex()) {
            val isSameId = message.id != 0 &&
                    message.id == item.id
            val isSameCid = !message.cid.isBlank() &&
                    message.cid == item.cid
            // The first match wins.
            if (isSameId || isSameCid) {
                foundIndex = index
                break
            }
        }
        return foundIndex
    }

    // Replaces the message at the index with a copy whose group position is reset
    private fun resetMessagePosition(
        index: Int,
        items: ArrayList<ChatMessage>
    ) {
        // Out-of-range indexes, such as -1 or the list size, are ignored. A new ChatMessage
        // replaces the entry instead of setting the field on the old instance, which data may
        // still hold until applyDiff swaps the lists.
        items.getOrNull(index)
            ?.let { message ->
                val copy = ChatMessage(message)
                copy.groupPosition =
                    MessageGroupPosition.NONE
                items.removeAt(index)
                items.add(index, copy)
            }
    }

    private fun prependMessages(items: ArrayList<ChatMessage>, newMessages: List<ChatMessage>) {
        // Example: with two new messages, the message that was first moves to index 2 and gets its
        // position reset. applyDiff then sorts everything by time.
        items.addAll(0, newMessages)
        resetMessagePosition(newMessages.size, items)

        applyDiff(items)
    }

    private fun isSameGroup(
        first: ChatMessage?,
        second: ChatMessage?
    ): Boolean {
        // Two messages group only when kind, author, status and time period all match. A missing
        // neighbour never groups.
        return when {
            first == null -> false
            second == null -> false
            else -> {
                (first.kind == second.kind &&
                        first.author == second.author &&
                        first.status == second.status &&
                        DateFormatter.isSamePeriod(
                            first.timestamp,
                            second.timestamp
                        ))
            }
        }
    }

    private fun applyDiff(unsorted: List<ChatMessage>) {
        // The diff is taken against the sorted list, so its positions are the rows data will hold.
        val items = unsorted.sortedWith(MessageDateComparator())
        // The diff must be computed while data still holds the old rows, and dispatched only after
        // data holds the new ones.
        val diff = DiffUtil.calculateDiff(SimpleDiffCallback(data, items))
        data.clear()
        data.addAll(items)
        diff.dispatchUpdatesTo(this)
    }

    private fun getMessageAt(index: Int): ChatMessage? = data.getOrNull(index)

    /**
     * The loading row's index is data.size both when it is added and when it is removed, since
     * data does not change here.
     */
    fun setLoadingFooter(show: Boolean) {
        val oldState = loadingFooterShown
        if (oldState != show) {
            loadingFooterShown = show
            if (oldState) {
                notifyItemRemoved(data.size)
            } else {
                notifyItemInserted(data.size)
            }
        } else if (show && oldState != show) {
            notifyItemChanged(
                itemCount - 1
            )
        }
    }

    /**
     * The parameter data shadows the field, so this.data is the adapter's list. The incoming
     * messages are appended after the current ones and, unlike with applyDiff, not re-sorted.
     */
    fun setMessages(data: List<ChatMessage>) {
        val diff = DiffUtil.calculateDiff(SimpleDiffCallback(this.data, this.data + data))
        val items = ArrayList(this.data)
        val insertedIndex = items.size
        items.addAll(data)
        // The first appended message sits next to the old last one, so its group position is
        // reset.
        resetMessagePosition(insertedIndex, items)
        this.data.clear()
        this.data.addAll(items)
        diff.dispatchUpdatesTo(this)
    }

    fun setScrollTargetId(scrollTargetId: Int?) {
        this.scrollTargetId = scrollTargetId
    }

    /**
     * Returns -1 when the list is empty. Under newest-first sorting, row 0 is the newest message.
     */
    fun getFirstMessageId(): Int {
        return getMessageAt(0)?.id ?: -1
    }

    /**
     * Each incoming message either merges into its matching row or is collected as new. New ones
     * go through prependMessages; otherwise the edited copy goes straight to applyDiff. Both paths
     * end sorted.
     */
    fun addMessages(messages: List<ChatMessage>) {
        val items = ArrayList(data)
        val newMessages = arrayListOf<ChatMessage>()
        for (message in messages) {
            // Matches are looked up in data, whose indexes still equal those of items because
            // items is only changed in place inside the loop.
            val foundIndex =
                indexOfMatch(message, data)
            val isInvalidIndex = foundIndex < 0 ||
                    foundIndex >= itemCount
            if (isInvalidIndex) {
                newMessages.add(message)
                continue
            }
            items[foundIndex] = items[foundIndex].mergeWith(message)
            // The row after the merged one may group differently now, so its position is reset.
            resetMessagePosition(foundIndex + 1, items)
        }
        if (newMessages.isEmpty()) {
            applyDiff(items)
        } else {
            prependMessages(items, newMessages)
        }
    }

    fun getScrollTargetId() = scrollTargetId

    fun clearMessages() {
        // The count is taken before clearing so the removal notice covers every former message
        // row. The loading row, if shown, stays.
        val count = data.size
        data.clear()
        notifyItemRangeRemoved(0, count)
    }

    fun markMessagesAsRead(messagesIds: List<Int>) {
        val items = ArrayList(data)
        // Removing and re-adding at the same index keeps the size, so looping over the original
        // indices stays valid. Matching rows are replaced by highlighted copies.
        for (index in items.indices) {
            val item = items[index]
            if (messagesIds.contains(item.id)) {
                items.removeAt(index)
                val copy = ChatMessage(item)
                copy.highlighted = true
                items.add(index, copy)
            }
        }
        applyDiff(items)
    }

    fun removeMessage(message: ChatMessage) {
        val index = indexOfMatch(
            message,
            data
        )
        if (index >= 0 && index < itemCount) {
            // The row is removed and announced at once. Its two former neighbours, now at index
            // and index - 1, then get their positions reset before the diff.
            data.removeAt(index)
            notifyItemRemoved(index)

            val items = ArrayList(data)
            resetMessagePosition(index, items)
            resetMessagePosition(index - 1, items)

            applyDiff(items)
        }
    }

    class MessageDateComparator : Comparator<ChatMessage> {
        override fun compare(
            o1: ChatMessage,
            o2: ChatMessage
        ): Int {
            // Swapping the operands sorts newest first: timestamps 100 and 200 order as 200, then
            // 100.
            return o2.timestamp compareTo o1.timestamp
        }
    }

}
