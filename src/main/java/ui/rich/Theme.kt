/*
 * Holds the colours used to render markdown as fixed values, and only the nested builder can
 * create them because the constructor is private. Callers chain the builder's setters, each of
 * which returns the builder, then call build to copy the current settings into a new instance.
 */
package ui.rich

/** Colours of the rendered markdown: links, code, quotes and headings. */
class Theme private constructor(
    private val linkColor: Int,
    private val codeColor: Int,
    private val codeInlineBgColor: Int,
    private val quoteBlockColor: Int,
    private val headingColor: Int,
    private val headingBreakHeight: Float
) {
    /**
     * These accessors use different names from their fields: codeColor is read through
     * codeTextColor, codeInlineBgColor through codeBackgroundColor, and quoteBlockColor through
     * quoteColor.
     */
    fun linkColor() = linkColor
    fun codeTextColor() = codeColor
    fun codeBackgroundColor() = codeInlineBgColor
    fun quoteColor() = quoteBlockColor

    /**
     * Every setting starts at zero, so anything never set is built as 0 or 0f. Calling build again
     * after more setters gives another, independent instance.
     */
    class Builder {
        private var linkColor = 0
        private var codeColor = 0
        private var codeInlineBgColor = 0
        private var quoteBlockColor = 0
        private var headingColor = 0
        private var headingBreakHeight = 0f

        fun linkColor(color: Int) = apply { linkColor = color }
        fun codeColor(color: Int) = apply { codeColor = color }
        fun codeInlineBgColor(color: Int) = apply { codeInlineBgColor = color }
        fun quoteBlockColor(color: Int) = apply { quoteBlockColor = color }
        fun headingColor(color: Int) = apply { headingColor = color }
        fun headingBreakHeight(height: Float) = apply { headingBreakHeight = height }
        fun build() = Theme(linkColor, codeColor, codeInlineBgColor, quoteBlockColor, headingColor, headingBreakHeight)
    }
}
