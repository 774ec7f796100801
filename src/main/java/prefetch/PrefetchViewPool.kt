/*
 * Fills ahead count holders of viewType, each built by the suspending creator from a parent and
 * the type.
 */
package prefetch

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** A view pool that can be filled ahead of time with holders of one view type. */
interface PrefetchViewPool {
    suspend fun prefetch(
        viewType: Int,
        count: Int,
        creator: suspend (parent: ViewGroup, type: Int) -> RecyclerView.ViewHolder
    )
}
