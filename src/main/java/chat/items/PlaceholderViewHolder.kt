/*
 * A loading row shown while older messages load; binding only makes it visible.
 */
package chat.items

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import theme.ThemeController

/** The loading row under the oldest message while an older page loads. */
class PlaceholderViewHolder(itemView: View, private val themeController: ThemeController) :
    RecyclerView.ViewHolder(itemView) {

    fun bind() {
        itemView.visibility = View.VISIBLE
    }
}
