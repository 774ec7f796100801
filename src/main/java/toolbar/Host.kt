/*
 * A page pushes two things up through it: read progress and the toolbar title.
 */
package toolbar

/** The screen holding a page that reports its scroll and title to the toolbar. */
interface Host {
    /** How far the page is read, from 0 to 1. */
    fun onScrollProgress(progress: Float)

    fun setToolbarTitle(text: String)
}
