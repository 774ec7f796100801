/*
 * Endless paging for a LinearLayoutManager. The listener counts pages and remembers the item total
 * at the last request, so each growth of the list triggers at most one request.
 */
package chat.updates

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Endless paging: asks for the next page once the last rows come into view, one request per page
 * until resetState.
 */
abstract class ScrollListener(private val visibleThreshold: Int = 5) : RecyclerView.OnScrollListener() {

    private var currentPage = 0
    /**
     * Item count at the last request. Until the list grows past it, no new page is asked for.
     */
    private var previousTotal = 0

    abstract fun onScrolledTo(page: Int, totalItemsCount: Int, view: RecyclerView)

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val total = layoutManager.itemCount
        // Scrolls with no vertical movement, and totals that have not grown, are ignored.
        if (total <= previousTotal || dy == 0) return
        // Example: 20 rows, threshold 5, last visible row 15 gives 20 >= 20. Page 1 is then
        // requested and previousTotal becomes 20.
        if (layoutManager.findLastVisibleItemPosition() + visibleThreshold >= total) {
            previousTotal = total
            currentPage++
            onScrolledTo(currentPage, total, recyclerView)
        }
    }

    /**
     * Call after the list is cleared, so the next growth counts from page 1 again.
     */
    fun resetState() {
        currentPage = 0
        previousTotal = 0
    }
}
