/*
 * Builds a round frame filled by a single down-arrow image that has a spoken description for
 * accessibility.
 */
package com.synevik.library.utils.views.fab_down

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import com.synevik.library.R

/** The round button that scrolls a conversation down to its newest message. */
class FabDownView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    init {
        addView(AppCompatImageView(context).apply {
            setImageResource(R.drawable.hc_ic_down)
            // The description comes from a string resource, so screen readers announce it in the
            // app's language.
            contentDescription = context.getString(R.string.hc_scroll_down)
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }
}
