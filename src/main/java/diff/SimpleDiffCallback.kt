/*
 * Tells DiffUtil which chat message rows are the same item and when a row's content has changed.
 */
package diff

import androidx.recyclerview.widget.DiffUtil
import chat.ChatMessage

/** Rows are the same message by server id or client id, unchanged while nothing shown differs. */
class SimpleDiffCallback(
    private val oldList: List<ChatMessage>,
    private val newList: List<ChatMessage>,
) : DiffUtil.Callback() {
    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldList[oldItemPosition]
        val new = newList[newItemPosition]
        // An id of 0 or a blank cid counts as unset and never matches, so a message that has only
        // a cid still matches its server copy when that copy carries the same cid.
        return (old.id != 0 && old.id == new.id) || (old.cid.isNotBlank() && old.cid == new.cid)
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldList[oldItemPosition]
        val new = newList[newItemPosition]
        // Identity returns true at once; otherwise a change in any field not listed here leaves
        // the row marked unchanged.
        return old === new || (old.id == new.id && old.text == new.text && old.status == new.status &&
            old.isRead == new.isRead && old.highlighted == new.highlighted && old.isEdited == new.isEdited &&
            old.groupPosition == new.groupPosition && old.showTime == new.showTime)
    }
}
