/*
 * Asks the provider for each attached row's top and bottom spacing by adapter position and sets
 * them as the row's offsets; a row with no adapter position gets no offsets.
 */
package decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Spaces a list's rows as its adapter asks: space above a row, and space below it. */
class ItemOffsetDecoration(private val provider: OffsetProvider) : RecyclerView.ItemDecoration() {

    interface OffsetProvider {
        fun getTopSpacing(position: Int): Int
        fun getItemSpacing(position: Int): Int
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        outRect.top = provider.getTopSpacing(position)
        outRect.bottom = provider.getItemSpacing(position)
    }
}
