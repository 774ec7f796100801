package com.synevik.library.utils.views.optroundcardview

import android.content.Context
import android.util.AttributeSet
import androidx.cardview.widget.CardView

/** The SDK's card: rounded, either raised with a shadow or flat. */
open class HcOptRoundCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    CardView(context, attrs) {

    fun applyElevatedStyle() {
        if (cardElevation == 0f) cardElevation = ELEVATION_DP * resources.displayMetrics.density
        useCompatPadding = true
    }

    fun applyFlatStyle() {
        cardElevation = 0f
        useCompatPadding = false
    }

    private companion object {
        const val ELEVATION_DP = 4
    }
}
