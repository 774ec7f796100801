/*
 * A RecyclerView decoration that reserves space after chosen items and paints the drawable into
 * that space. getItemOffsets and onDraw both ask hasDivider, so the reserved space and the
 * painting always agree. orientation decides whether the bottom or right edge is used, and it
 * stays vertical until setOrientation is called.
 */
package decoration

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws [drawable] after each item, inset by [spaceBefore] and [spaceAfter] across the list, and
 * leaves [height] pixels for it; [dividerHeight] is the drawn thickness when it differs.
 */
class DividerDecoration(
    private val drawable: Drawable,
    private val spaceBefore: Int,
    private val spaceAfter: Int,
    private val dividerHeight: Int?,
    private val height: Int,
    private val listener: Listener?
) : RecyclerView.ItemDecoration() {

    /** Picks the items followed by a divider; without one, all but the last are. */
    interface Listener {
        fun hasDivider(position: Int): Boolean
    }

    private var orientation = RecyclerView.VERTICAL

    fun setOrientation(orientation: Int) {
        this.orientation = orientation
    }

    private fun hasDivider(parent: RecyclerView, view: View): Boolean {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return false
        // Without a listener every item except the last gets a divider: with 5 items, positions 0
        // to 3 get one and 4 does not. A missing adapter counts as 0 items, so then no item gets
        // one.
        return listener?.hasDivider(position) ?: (position < (parent.adapter?.itemCount ?: 0) - 1)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (!hasDivider(parent, view)) return
        if (orientation == RecyclerView.VERTICAL) outRect.bottom = height else outRect.right = height
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // The painted thickness can differ from the reserved height: with height 8 and
        // dividerHeight 2, the gap is 8 px but only its first 2 px are painted.
        val thickness = dividerHeight ?: height
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!hasDivider(parent, child)) continue
            if (orientation == RecyclerView.VERTICAL) {
                val top = child.bottom
                drawable.setBounds(parent.paddingLeft + spaceBefore, top, parent.width - parent.paddingRight - spaceAfter, top + thickness)
            } else {
                val left = child.right
                drawable.setBounds(left, parent.paddingTop + spaceBefore, left + thickness, parent.height - parent.paddingBottom - spaceAfter)
            }
            drawable.draw(canvas)
        }
    }
}
