/*
 * A fluent builder: each setter stores one value and returns the builder, and both build and
 * drawableBuilder make a new GradientDrawable from the stored values every time they are called.
 * Both outputs read the same fields, so a spacer takes on any shape, color or border set earlier
 * on the same builder.
 */
package drawable

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable

/**
 * Builds the SDK's plain shapes: badges (a filled rectangle or circle with an optional border) and
 * the transparent spacers set as dividers between message parts. Sizes are in pixels.
 */
class ChatBadgeDrawableBuilder {

    private var shape = GradientDrawable.RECTANGLE
    private var cornerRadius = 0
    private var solidColor = Color.TRANSPARENT
    private var borderWidth = 0
    private var borderColor = Color.TRANSPARENT
    private var size = 0
    private var horizontal = false
    private var topMargin = 0

    /** A round badge. */
    fun init() = apply { shape = GradientDrawable.OVAL }

    fun rectangle() = apply { shape = GradientDrawable.RECTANGLE }

    fun cornerRadius(radius: Int) = apply { cornerRadius = radius }

    fun solidColor(color: Int) = apply { solidColor = color }

    /**
     * Has the same effect as solidColor.
     */
    fun setBackgroundColor(color: Int) = apply { solidColor = color }

    fun setBorderWidth(width: Int) = apply { borderWidth = width }

    fun setBorderColor(color: Int) = apply { borderColor = color }

    /** The spacer's thickness. */
    fun dpX(size: Int) = apply { this.size = size }

    /** A spacer between items stacked vertically: its thickness is its height. */
    fun horizontal() = apply { horizontal = true }

    fun dpTopMargin(margin: Int) = apply { topMargin = margin }

    fun build(): Drawable = shape()

    private fun shape() = GradientDrawable().also {
        it.shape = shape
        it.cornerRadius = cornerRadius.toFloat()
        it.setColor(solidColor)
        if (borderWidth > 0) it.setStroke(borderWidth, borderColor)
    }

    /** The spacer drawable. */
    val drawableBuilder: Drawable
        get() {
            val spacer = shape().also {
                // The spacer is 1 px on its other axis: dpX(12) with horizontal gives 1 by 12 px,
                // and without horizontal gives 12 by 1 px.
                if (horizontal) it.setSize(1, size) else it.setSize(size, 1)
            }
            // A top margin wraps the spacer in an InsetDrawable that adds that many px above it;
            // with a margin of 0 the bare shape is returned.
            return if (topMargin == 0) spacer else InsetDrawable(spacer, 0, topMargin, 0, 0)
        }
}
