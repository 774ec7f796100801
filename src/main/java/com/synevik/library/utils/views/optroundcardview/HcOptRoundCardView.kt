/*
 * Switches a CardView between a raised style with shadow padding and a flat one, and sets a single
 * corner radius shared by all corners.
 */
package com.synevik.library.utils.views.optroundcardview

import android.content.Context
import android.util.AttributeSet
import androidx.cardview.widget.CardView

/** The SDK's card: rounded, either raised with a shadow or flat. */
open class HcOptRoundCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    CardView(context, attrs) {

    fun applyElevatedStyle() {
        // Keeps an elevation that is already set; otherwise uses 4 dp, which is 8 px at density 2.
        if (cardElevation == 0f) cardElevation = ELEVATION_DP * resources.displayMetrics.density
        // Compat padding reserves room for the shadow inside the card's bounds.
        useCompatPadding = true
    }

    fun applyFlatStyle() {
        cardElevation = 0f
        useCompatPadding = false
    }

    /** Cards of a run join into one block: only its first casts a shadow on top. */
    fun enableTopShadow() = applyElevatedStyle()

    fun disableTopShadow() = applyFlatStyle()

    fun enableBottomShadow() = applyElevatedStyle()

    /** A card view rounds its corners all alike: rounded when any of them is to be, else square. */
    fun setCorners(leftTop: Boolean, rightTop: Boolean, leftBottom: Boolean, rightBottom: Boolean) {
        // 8 dp when any corner is requested: at density 3 that is 24 px on every corner.
        radius = if (leftTop || rightTop || leftBottom || rightBottom) RADIUS_DP * resources.displayMetrics.density else 0f
    }

    private companion object {
        const val ELEVATION_DP = 4
        const val RADIUS_DP = 8
    }
}
