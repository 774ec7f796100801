/*
 * Sets the typeface on both the measuring and the drawing paint, so text is laid out with the same
 * font it is drawn in; instances come only from of.
 */
package spans

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/** Draws its text in a given typeface, on every API level. */
class TypefaceSpanCompat private constructor(private val typeface: Typeface) : MetricAffectingSpan() {

    override fun updateDrawState(paint: TextPaint) = apply(paint)

    override fun updateMeasureState(paint: TextPaint) = apply(paint)

    private fun apply(paint: Paint) {
        paint.typeface = typeface
    }

    companion object {
        fun of(typeface: Typeface) = TypefaceSpanCompat(typeface)
    }
}
