/*
 * Internal Target bound to a view that also gets an onAttached call; in T lets a target for a
 * general View stand in for a narrower view type.
 */
package ui.target

import android.view.View

internal interface ViewTarget<in T : View> : Target<T> {
    fun onAttached()
}
