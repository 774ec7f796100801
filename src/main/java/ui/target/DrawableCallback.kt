/*
 * Callback for loading a drawable: preparation and failure each get a placeholder, success gets
 * the loaded drawable.
 */
package ui.target

import android.graphics.drawable.Drawable

interface DrawableCallback {
    /**
     * Defaults to doing nothing, so implementers need only the failure and success methods.
     */
    fun onPrepareLoad(placeholder: Drawable?) {}
    fun onLoadFailed(placeholder: Drawable?)
    fun onLoadSuccess(drawable: Drawable?)
}
