/*
 * Shows a small centred branding text whose background matches the message area and whose text
 * colour is derived from that background.
 */
package com.synevik.library.utils.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.utils.ColorUtils
import com.synevik.library.R
import com.synevik.library.core.options.design.HCTheme

/** The "powered by" strip under the SDK's screens. */
class HCBrandingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    init {
        gravity = Gravity.CENTER
        textSize = 11f
        setText(R.string.hc_branding)
        // Converts 6 dp to pixels: at density 2 the padding is 12 px on each side.
        val padding = (6 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
    }

    fun setTheme(theme: HCTheme) {
        // The theme holds a colour resource id, resolved here to a colour value.
        val background = ContextCompat.getColor(context, theme.messageArea.backgroundColor)
        setBackgroundColor(background)
        setTextColor(ColorUtils.withOpacity(background))
    }
}
