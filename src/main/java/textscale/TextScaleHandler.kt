/*
 * Holds nothing but Listener, whose one method receives the new title.
 */
package textscale

/** The title a knowledge-base screen shows, handed to the screen that holds it. */
object TextScaleHandler {
    interface Listener {
        fun onTitleChanged(title: String)
    }
}
