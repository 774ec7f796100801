/*
 * Compares the list's scroll offset with safeArea on every scroll and calls back only when the
 * result changes. An offset equal to safeArea counts as within, and nothing is reported before the
 * first crossing.
 */
package scroll

import androidx.recyclerview.widget.RecyclerView

/**
 * Reports true once the list has scrolled down past [safeArea] pixels and false once it comes
 * back within it; each crossing is reported once.
 */
class ScrollThresholdListener(
    private val safeArea: Int,
    private val onThresholdItemCrossed: (Boolean) -> Unit
) : RecyclerView.OnScrollListener() {

    private var crossed = false

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val now = recyclerView.computeVerticalScrollOffset() > safeArea
        if (now != crossed) {
            crossed = now
            onThresholdItemCrossed(now)
        }
    }
}
