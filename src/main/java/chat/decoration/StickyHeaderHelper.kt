/*
 * Adds vertical space around each row of a RecyclerView, taking the amounts per adapter position
 * from a StickyHeaderProvider. The header spacing always goes on top. The row's own spacing goes
 * on top too, or below when drawSpaceOnTop is false.
 */
package chat.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spaces a list's rows as its adapter asks: the header space before the first row, and each row's
 * own space before it (after it when drawSpaceOnTop is false). With enableSpaceBeforePinned the
 * first row also gets its own space on top of the header space.
 */
class StickyHeaderHelper(
    private val adapter: StickyHeaderProvider,
    private val drawSpaceOnTop: Boolean = true,
    private val enableSpaceBeforePinned: Boolean = false,
) : RecyclerView.ItemDecoration() {

    interface StickyHeaderProvider {
        /**
         * Defaults to 0, so a provider that adds no headers only needs to give item spacing.
         */
        fun getHeaderSpacing(position: Int): Int = 0
        fun getItemSpacing(position: Int): Int

        /** Whether the row stays joined to the row after it, as a knowledge-base section's cards do. */
        fun isStickyHeader(position: Int): Boolean = false
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Rows with no adapter position, such as rows being removed, keep their current offsets.
        if (position == RecyclerView.NO_POSITION) return
        val header = adapter.getHeaderSpacing(position)
        // Example: position 0 with header 16 and item 8. With enableSpaceBeforePinned false the
        // item becomes 0 and top is 16; with it true, top is 24.
        val item = if (position == 0 && header > 0 && !enableSpaceBeforePinned) 0 else adapter.getItemSpacing(position)
        if (drawSpaceOnTop) outRect.top = header + item else {
            outRect.top = header
            outRect.bottom = item
        }
    }
}
