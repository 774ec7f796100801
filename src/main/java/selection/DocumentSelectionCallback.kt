/*
 * Its one method takes no arguments and returns nothing.
 */
package selection

/** Told when the picked files change. */
interface DocumentSelectionCallback {
    fun updateSelectMenu()
}
