/*
 * Renders a markdown source with Markwon and exposes the result as a CharSequence. One Markwon
 * instance per object applies theme colours, loads images through Coil and adds an inline
 * processor that turns :shortcode: runs into emoji nodes. render parses source, NodeRenderer turns
 * each emoji node into Unicode or an image while counting how the nodes sit, and the stored output
 * then backs get, length, subSequence and toString. isPlainMode reflects the last render that had
 * a source.
 */
package ui.rich

import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import androidx.core.text.toSpannable
import coil.Coil
import com.vdurmont.emoji.Emoji
import com.vdurmont.emoji.EmojiManager
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.Markwon
import io.noties.markwon.MarkwonSpansFactory
import io.noties.markwon.MarkwonVisitor
import io.noties.markwon.core.MarkwonTheme
import io.noties.markwon.core.spans.CodeSpan
import io.noties.markwon.core.spans.HeadingSpan
import io.noties.markwon.image.AsyncDrawable
import io.noties.markwon.image.ImageSizeResolver
import io.noties.markwon.image.coil.CoilImagesPlugin
import io.noties.markwon.inlineparser.InlineProcessor
import io.noties.markwon.inlineparser.MarkwonInlineParser
import io.noties.markwon.inlineparser.MarkwonInlineParserPlugin
import org.commonmark.node.CustomNode
import org.commonmark.node.Image
import org.commonmark.node.Node
import org.commonmark.node.Text
import app.utils.dpToPx
import java.util.regex.Pattern

class RichText(context: Context, theme: Theme, source: String? = null) : CharSequence {

    private var text: CharSequence? = null

    private val source: String? = source

    private var plainMode = false

    private val context = context

    private val theme = theme

    // Stand-alone emoji nodes count up, emoji nodes with siblings count down
    private var mode = 0

    /**
     * Must stay below context and theme: property initializers run in declaration order and
     * createMarkwon reads both.
     */
    val markwon: Markwon = createMarkwon()

    private fun createMarkwon(): Markwon {
        return Markwon.builder(context)
            .usePlugin(RendererConfig(context, theme))
            .usePlugin(CoilImagesPlugin.create(context, Coil.imageLoader(context)))
            .usePlugin(MarkwonInlineParserPlugin.create {
                attachParser(it)
            })
            .build()
    }

    private fun attachParser(builder: MarkwonInlineParser.FactoryBuilder) {
        builder.addInlineProcessor(ShortcodeParser())
    }

    private fun removeSpans(spannable: Spannable, vararg classes: Class<out Any>) {
        classes.forEach {
            spannable.getSpans(0, spannable.length, it).forEach { span -> spannable.removeSpan(span) }
        }
    }

    fun render(plain: Boolean = false): CharSequence? {
        // Rendering runs NodeRenderer, which updates mode, so mode is read only after this call. A
        // null source returns null and leaves plainMode unchanged. Each render counts afresh.
        mode = 0
        this.text = markwon.toMarkdown(source ?: return null)
        // Example: ":smile:" alone is one emoji node with no siblings, so mode is 1 and the text
        // is plain; "hi :smile:" has a Text sibling, giving -1 and not plain. With no emoji nodes,
        // or counts that cancel out, the Unicode-only check on source decides.
        plainMode = when(mode) {
            0 -> EmojiManager.isOnlyEmojis(source)
            1 -> true
            else -> false
        }

        // With plain set, size, colour, heading and code spans are stripped. Otherwise
        // the rendered text is returned as it is.
        return text?.let { if (plain) { it.toSpannable().also { spannable ->
                removeSpans(spannable, RelativeSizeSpan::class.java, HeadingSpan::class.java, ForegroundColorSpan::class.java, CodeSpan::class.java)
            } } else { it } }
    }

    /**
     * Before render, get throws, length is 0, and subSequence and toString yield empty text.
     */
    override fun get(index: Int): Char = text?.get(index) ?: throw IndexOutOfBoundsException()

    override val length: Int get() = text?.length ?: 0

    override fun subSequence(startIndex: Int, endIndex: Int): CharSequence = text?.subSequence(startIndex, endIndex) ?: ""

    /**
     * Goes through toSpanned, which wraps the rendered text in a SpannableString.
     */
    override fun toString(): String = toSpanned().toString()

    fun toSpanned(): Spanned = text?.let { SpannableString(it) } ?: SpannableString("")

    fun isPlainMode() = plainMode

    inner class RendererConfig(private val context: Context, private val theme: Theme) : AbstractMarkwonPlugin() {
        override fun configureVisitor(builder: MarkwonVisitor.Builder) {
            builder.on(Text::class.java) { visitor, node -> visitTextNode(visitor, node) }
            builder.on(EmojiNode::class.java, NodeRenderer())
        }

        override fun configureSpansFactory(builder: MarkwonSpansFactory.Builder) {
        }

        private fun visitTextNode(visitor: MarkwonVisitor, node: Text) {
            // Appends the literal alone, with no spans, so plain text nodes carry no styling of
            // their own.
            visitor.builder().append(node.literal)
        }

        override fun configureTheme(builder: MarkwonTheme.Builder) {
            // Heading breaks are turned off, colours come from Theme and the quote bar is 2 dp
            // wide.
            builder.headingBreakHeight(0).linkColor(theme.linkColor()).codeTextColor(theme.codeTextColor())
                .codeBackgroundColor(theme.codeBackgroundColor()).blockQuoteColor(theme.quoteColor())
                .blockQuoteWidth(context.dpToPx(2))
        }
    }

    inner class ShortcodeParser : InlineProcessor() {
        private val pattern = Pattern.compile(":([\\w-]+):")

        override fun specialCharacter(): Char = ':'

        override fun parse(): Node? {
            val start = index
            val image = match(pattern)
            val end = index

            if (image == null) return null
            // A span longer than the matched text means the match began past the colon, so it is
            // rejected and index steps one past the start. Example: from index 0 in ": x :smile:"
            // the match ends at 11, and 11 > 7.
            if ((end - start) > image.length) {
                index = start + 1
                return null
            }

            // Drops the surrounding colons: ":smile:" gives "smile".
            val shortcode = image.substring(1, image.length - 1)
            // Unknown shortcodes are shown as a logo image
            return if (EmojiManager.getForAlias(shortcode) != null) EmojiNode(shortcode)
                else EmojiNode("https://cdn.example/v2/assets/images/logo.svg", "hc")
        }
    }

    inner class EmojiNode : CustomNode {
        private var aliasEmoji: Emoji? = null
        var image: String? = null
            private set
        private var description: String? = null

        constructor() : super()
        constructor(code: String) : this() {
            aliasEmoji = EmojiManager.getForAlias(code)
        }
        constructor(image: String, description: String) : this() {
            this.image = image
            this.description = description
        }

        val emoji: Emoji?
            get() = aliasEmoji

        /**
         * The image becomes the destination and the description the title of the commonmark Image.
         */
        fun toImageInfo(): Image = Image(image, description)
    }

    inner class NodeRenderer : MarkwonVisitor.NodeVisitor<EmojiNode> {

        override fun visit(visitor: MarkwonVisitor, node: EmojiNode) {
            // A known alias appends its Unicode; otherwise an image node is handed back to the
            // visitor for the image plugin to render.
            val unicode = node.emoji?.unicode
            if (unicode != null) {
                visitor.builder().append(unicode)
            } else if (node.image != null) {
                visitor.visit(node.toImageInfo())
            }
            if (node.next == null && node.previous == null) mode++ else mode--
        }
    }

    class ImageSizeProvider : ImageSizeResolver() {
        /**
         * Read once on first use, without locking.
         */
        private val densityLazy = lazy(LazyThreadSafetyMode.NONE) { Resources.getSystem().displayMetrics.density }
        val density: Float @JvmName("density") get() = densityLazy.value

        override fun resolveImageSize(drawable: AsyncDrawable): Rect {
            // Every image gets a 22 dp square whatever its source size; at density 2.0 that is 44
            // by 44 px.
            val r = (22 * density).toInt()
            return Rect(0, 0, r, r)
        }
    }
}
