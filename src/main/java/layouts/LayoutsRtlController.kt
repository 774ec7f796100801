/*
 * Maps a block kind to a row layout. Loading and system kinds get layouts of their own, and every
 * other kind takes the agent or customer layout by its isAgent flag.
 */
package layouts

import com.synevik.library.R
import model.BlockType

/**
 * Picks the chat's row layouts. The bubbles stand at the start or the end of the row, which a
 * right-to-left layout mirrors by itself, so both directions share the layouts.
 */
class LayoutsRtlController(private val isRtl: Boolean) {

    fun layoutRes(isAgent: Boolean): Int =
        if (isAgent) R.layout.hc_item_message_agent else R.layout.hc_item_message_customer

    /**
     * TEXT_AGENT takes the agent layout. Every kind whose isAgent is false, such as HEADER, takes
     * the customer layout.
     */
    fun layoutRes(type: BlockType): Int = when (type) {
        BlockType.LOADING -> R.layout.hc_item_loading
        BlockType.SYSTEM, BlockType.NONE -> R.layout.hc_item_message_system
        else -> layoutRes(type.isAgent)
    }

    /** No kind has a view beside its bubble (BlockType.hasExtraView), and no layout a place for one. */
    fun extraLayoutRes(type: BlockType): Int = layoutRes(type)
}
