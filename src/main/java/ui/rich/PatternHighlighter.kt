/*
 * Turns a CharSequence into a SpannableStringBuilder with a clickable, styled span over each regex
 * match. Patterns come from addItem or addColoredPattern; highlight runs them all, can drop
 * matches nested in others, and attaches spans shortest first. A tap reaches PatternClickableSpan,
 * which reads the span's text back and passes it to the item's listener.
 */
package ui.rich

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import java.util.Random
import java.util.regex.Pattern

class PatternHighlighter {
    private val items = mutableListOf<PatternItem>()

    private var removeOverlaps = false
    private var underlineText = true
    private var randomColor = false

    fun highlight(editable: CharSequence): SpannableStringBuilder {
        val matches = mutableMapOf<IntRange, PatternClickableSpan>()

        items.forEach { item ->
            val matcher = item.pattern.matcher(editable)
            // The key ends at the exclusive matcher end, so setSpan below covers the whole match;
            // a later item matching the identical range replaces the earlier span.
            while (matcher.find()) matches[matcher.start()..matcher.end()] = PatternClickableSpan(item)
        }

        if (removeOverlaps) {
            val overlaps = mutableSetOf<IntRange>()

            // Drop ranges that lie entirely inside another range
            matches.forEach { (key1) -> matches.forEach { (key2) ->
                if (key1 != key2)
                // Only a range with both ends inside another is dropped; partly overlapping ranges
                // both stay.
                if (key1.first <= key2.first && key2.first <= key1.last) {
                    if (key1.first <= key2.last && key2.last <= key1.last)
                    overlaps.add(key2)
                }
            } }

            overlaps.forEach { matches.remove(it) }
        }

        val s = SpannableStringBuilder(editable)
        matches.keys
            .sortedWith(SpanLengthComparator())
            .forEach { s.setSpan(matches[it], it.first, it.last, 0) }

        return s
    }

    fun addColoredPattern(pattern: Pattern, baseColor: Int, listener: SpanClickListener?): PatternHighlighter {
        addItem(pattern, object : SpanStyle(baseColor) {
            override fun applyStyle(ds: TextPaint) {
                // Read at each draw, so colour and underline follow the current flags rather than
                // those at registration.
                ds.color = if (randomColor) { Random().run { Color.argb(255, nextInt(256), 100, nextInt(256)) } } else color
                ds.isUnderlineText = underlineText
            }
        }, listener)
        return this
    }

    fun addItem(pattern: Pattern, style: SpanStyle?, listener: SpanClickListener?): PatternHighlighter {
        items.add(PatternItem(pattern, style, listener))
        return this
    }

    fun applyTo(textView: TextView) {
        textView.text = highlight(textView.text)
        // Without this movement method the TextView does not pass taps to the clickable spans.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    inner class PatternItem(val pattern: Pattern, val style: SpanStyle?, val listener: SpanClickListener?)

    inner class PatternClickableSpan(private val item: PatternItem) : ClickableSpan() {

        override fun onClick(widget: View) {
            if (item.listener != null) {
                // Assumes the widget is a TextView whose text is Spanned, as applyTo sets up; the
                // span's own start and end recover the tapped match.
                val spanned = (widget as TextView).text as Spanned
                val text = spanned.subSequence(spanned.getSpanStart(this), spanned.getSpanEnd(this))
                item.listener?.onSpanClick(text.toString())
            }

            widget.invalidate()
        }

        override fun updateDrawState(ds: TextPaint) {
            // Without a style the paint is left as it is, so the match draws like its surrounding
            // text.
            item.style?.applyStyle(ds)
        }
    }

    interface SpanClickListener {
        fun onSpanClick(text: String)
    }

    abstract class SpanStyle(val color: Int = 0) {
        abstract fun applyStyle(paint: TextPaint)
    }

    class SpanLengthComparator : Comparator<IntRange> {
        override fun compare(a: IntRange, b: IntRange): Int = (a.last - a.first).compareTo(b.last - b.first)
    }
}
