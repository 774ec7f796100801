/*
 * Treats the app as white-label when the config_whitelabel_id string resource holds non-blank
 * text.
 */
package chat.config

import android.content.Context
import com.synevik.library.R

object WhiteLabelConfig {
    @JvmStatic
    fun isWhiteLabel(context: Context?): Boolean {
        // A null context throws NullPointerException here; an id of only whitespace counts as not
        // white-label.
        val whiteLabelId = context!!.getString(R.string.config_whitelabel_id)
        return !whiteLabelId.isBlank()
    }
}
