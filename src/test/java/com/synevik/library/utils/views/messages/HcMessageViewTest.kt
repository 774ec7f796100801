/*
 * Checks that a message view renders markdown text and a separate quoted block. The view is themed
 * and given two blocks. The test then takes its first two text views and checks the plain text and
 * the ranges covered by Markwon's bold, link, code and quote spans.
 */
package com.synevik.library.utils.views.messages

import android.text.Spanned
import android.text.style.URLSpan
import android.view.ContextThemeWrapper
import android.widget.TextView
import chat.Block
import com.eldevio.kds.activity.views
import com.synevik.library.R
import io.noties.markwon.core.spans.BlockQuoteSpan
import io.noties.markwon.core.spans.CodeSpan
import io.noties.markwon.core.spans.StrongEmphasisSpan
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import theme.ThemeController

@RunWith(RobolectricTestRunner::class)
class HcMessageViewTest {

    // Markwon pads inline code with no-break spaces and separates blocks with blank lines.
    private fun words(text: CharSequence) = text.toString().replace('\u00a0', ' ').trim().split(Regex("\\s+")).joinToString(" ")

    /**
     * The function is reified so `T::class.java` can select spans of one type. Each span's text is
     * normalised by `words`, giving for example "make" for the padded code span.
     */
    private inline fun <reified T> Spanned.spanned(): List<String> =
        getSpans(0, length, T::class.java).map { words(subSequence(getSpanStart(it), getSpanEnd(it))) }

    @Test
    fun rendersMarkdownWithLinkCodeAndQuote() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.HcSdkTheme)
        // As a chat bubble builds it: in code, themed, then given the message's blocks.
        val message = HcMessageView(context)
        message.applyTheme(ThemeController(context))
        message.setParts(listOf(
            Block.Text("**Hi** see [the guide](https://help.example/guide) and run `make`\n\n> quoted line"),
            Block.Blockquote(listOf(Block.Text("earlier answer")))
        ))

        // Traversal order puts the markdown text view first and the quoted block's text view
        // second.
        val (markdown, quotedPart) = views(message).filterIsInstance<TextView>()
        val text = markdown.text as Spanned
        // All markdown markers (`**`, brackets, backticks, `>`) are removed, leaving only the
        // words.
        assertEquals("Hi see the guide and run make quoted line", words(text))
        assertEquals(listOf("Hi"), text.spanned<StrongEmphasisSpan>())
        assertEquals(listOf("the guide"), text.spanned<URLSpan>())
        // `single()` also asserts that the text holds exactly one link.
        assertEquals("https://help.example/guide", text.getSpans(0, text.length, URLSpan::class.java).single().url)
        assertEquals(listOf("make"), text.spanned<CodeSpan>())
        // The `>` line inside the text block stays in the first view as a quote span. The separate
        // `Blockquote` block gets its own view.
        assertEquals(listOf("quoted line"), text.spanned<BlockQuoteSpan>())
        // A positive text size shows the theme applied one to the markdown view.
        assertTrue(markdown.textSize > 0)
        assertEquals("earlier answer", words(quotedPart.text))
    }
}
