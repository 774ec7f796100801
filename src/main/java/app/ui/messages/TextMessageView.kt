/*
 * Shows one text part in a single wrap-content TextView inside a FrameLayout. Callers set the text
 * on textView and then call refresh, which runs a fresh PatternHighlighter over that text with
 * three patterns, all in the theme's link colour, each wired to its own callback of the text
 * listener.
 */
package app.ui.messages

import android.content.Context
import android.graphics.Typeface
import android.util.Patterns
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.synevik.library.utils.views.messages.HcMessageView
import ui.rich.PatternHighlighter
import ui.rich.Theme
import java.util.regex.Pattern

/**
 * A text part. After its text is set, [refresh] makes the links, #hashtags and @mentions in it
 * clickable in the theme's link colour and reports taps to the listener.
 */
class TextMessageView(
    context: Context,
    typeface: Typeface?,
    private val theme: Theme,
    private val textListener: HcMessageView.TextListener?,
) : FrameLayout(context) {

    /**
     * Created and added once at construction; a null typeface leaves the TextView's default in
     * place.
     */
    val textView: TextView = AppCompatTextView(context).also {
        typeface?.let(it::setTypeface)
        addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun refresh() {
        // A new highlighter is built on every call, so it works on the text current at call time;
        // with a null textListener a tap reaches no callback.
        PatternHighlighter()
            .addColoredPattern(Patterns.WEB_URL, theme.linkColor(), listener { textListener?.onUrlClick(it) })
            .addColoredPattern(HASHTAG, theme.linkColor(), listener { textListener?.onHashtagClick(it) })
            .addColoredPattern(MENTION, theme.linkColor(), listener { textListener?.onMentionClick(it) })
            .applyTo(textView)
    }

    /**
     * Adapts a Kotlin lambda to the highlighter's listener interface, passing the matched text
     * straight through.
     */
    private fun listener(onClick: (String) -> Unit) = object : PatternHighlighter.SpanClickListener {
        override fun onSpanClick(text: String) = onClick(text)
    }

    private companion object {
        /**
         * \w+ takes letters, digits and underscores, so "#tag_1," matches as "#tag_1" and a lone
         * "#" matches nothing.
         */
        val HASHTAG: Pattern = Pattern.compile("#\\w+")
        val MENTION: Pattern = Pattern.compile("@\\w+")
    }
}
