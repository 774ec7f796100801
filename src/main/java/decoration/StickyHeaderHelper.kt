package decoration

/** Rows that stay joined to the row after them, such as a section's title card and its articles. */
object StickyHeaderHelper {
    interface StickyHeaderProvider {
        fun isStickyHeader(position: Int): Boolean
    }
}
