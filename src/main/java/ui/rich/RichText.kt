package ui.rich

import af.i_2
import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import androidx.core.text.toSpannable
import ji.s_2
import ji.v_2
import sk.Emoji
import sk.EmojiRegistry
import app.utils.dpToPx
import java.util.regex.Pattern

class RichText(context: Context, theme: Theme, source: String? = null) : CharSequence {

    private var text: CharSequence? = null

    private val source: String? = source

    private var plainMode = false

    private val context = context
        get() = field

    private val theme = theme
        get() = field

    // Stand-alone emoji nodes count up, emoji nodes with siblings count down
    private var mode = 0

    val markwon: ue.e_2 = createMarkwon()

    private fun createMarkwon(): ue.e_2 {
        return ue.e_2.a(context)
            .a(RendererConfig(context, theme))
            .a(AssetLoader.create(context, f2.a_2.a(context)))
            .a(af.l_2.l {
                attachParser(it)
            })
            .d()
    }

    private fun attachParser(node: af.j_2.b_2) {
        node.e(ShortcodeParser())
            .d()
    }

    private fun removeSpans(spannable: Spannable, vararg classes: Class<out Any>) {
        classes.forEach {
            spannable.getSpans(0, spannable.length, it).forEach { span -> spannable.removeSpan(span) }
        }
    }

    fun render(plain: Boolean = false): CharSequence? {
        // Rendering runs NodeRenderer, which updates mode, so mode is read only after this call. A
        // null source returns null and leaves plainMode unchanged.
        this.text = markwon.c(source ?: return null)
        // 0 means no emoji nodes or balanced counts, so the whole source is checked. 1 means a net
        // count of one stand-alone emoji.
        plainMode = when(mode) {
            0 -> EmojiRegistry.isOnlyEmojis(source)
            1 -> true
            else -> false
        }

        // With plain set, size and colour spans and the two xe span types are stripped. Otherwise
        // the rendered text is returned as it is.
        return text?.let { if (plain) { it.toSpannable().also { spannable ->
                removeSpans(spannable, RelativeSizeSpan::class.java, xe.g_2::class.java, ForegroundColorSpan::class.java, xe.d_2::class.java)
            } } else { it } }
    }

    /**
     * Before a successful render, get throws and length is 0.
     */
    override fun get(index: Int): Char = text?.get(index) ?: throw IndexOutOfBoundsException()

    override val length: Int get() = text?.length ?: 0

    override fun subSequence(startIndex: Int, endIndex: Int): CharSequence = text?.subSequence(startIndex, endIndex) ?: ""

    override fun toString(): String = toSpanned().toString()

    /**
     * Copies the rendered text into a new SpannableString. Before a render it is empty.
     */
    fun toSpanned(): Spanned = text?.let { SpannableString(it) } ?: SpannableString("")

    fun isPlainMode() = plainMode

    inner class RendererConfig(private val context: Context, private val theme: Theme) : ue.a_2() {
        override fun j(builder: ue.l_2.b_2) {
            builder.a(v_2::class.java) { visitor, node -> visitTextNode(visitor, node) }
            builder.a(EmojiNode::class.java, NodeRenderer())
        }

        override fun e(builder: ue.g_2.b_2) {
        }

        private fun visitTextNode(visitor: ue.l_2, node: v_2) {
            visitor.A()
        }

        override fun d(builder: ve.c_2.a_2) {
            builder.F(0).E(theme.linkColor()).C(theme.codeTextColor()).G(theme.codeBackgroundColor()).y(theme.quoteColor()).z(
                context.dpToPx(2))
        }
    }

    inner class ShortcodeParser : i_2() {
        /**
         * Matches a shortcode such as ":smile:", made of word characters and hyphens.
         */
        private val pattern = Pattern.compile(":([\\w-]+):")

        override fun m(): Char = ':'

        override fun e(): s_2? {
            val start = d
            val image = d(pattern)
            val end = d

            if (image == null) return null
            // If the cursor moved further than the matched text is long, the match did not start
            // here. Step one character past the ':' and report no node.
            if ((end - start) > image.length) {
                d = start + 1
                return null
            }

            // Strips the colons: ":smile:" gives "smile".
            val shortcode = image.substring(1, image.length - 1)
            // Unknown shortcodes are shown as a logo image
            return if (EmojiRegistry.hasShortcode(shortcode)) EmojiNode(shortcode)
                else EmojiNode("https://cdn.example/v2/assets/images/logo.svg", "hc")
        }
    }

    inner class EmojiNode : ji.e_2 {
        private var theme: Emoji? = null
        var image: String? = null
            private set
        private var description: String? = null

        constructor() : super()
        constructor(code: String) : this() {
            theme = EmojiRegistry.getByShortcode(code)
        }
        /**
         * Leaves emoji null, so NodeRenderer falls back to the image.
         */
        constructor(image: String, description: String) : this() {
            this.image = image
            this.description = description
        }

        val emoji: Emoji?
            get() = theme

        fun toImageInfo(): ji.m_2 = ji.m_2(image, description)
    }

    inner class NodeRenderer : ue.l_2.c_2<EmojiNode> {

        override fun a(visitor: ue.l_2, node: EmojiNode) {
            // Unicode takes precedence over an image. A node with neither adds no output but still
            // changes mode.
            val unicode = node.emoji?.unicode()
            if (unicode != null) {
                visitor.u().d(unicode)
            } else if (node.image != null) {
                visitor.t(node.toImageInfo())
            }
            if (node.e() == null && node.g() == null) mode++ else mode--
        }
    }

    class ImageSizeProvider : ye.j_2() {
        /**
         * Density is read once from system resources, without synchronisation.
         */
        private val densityLazy = lazy(LazyThreadSafetyMode.NONE) { Resources.getSystem().displayMetrics.density }
        val density: Float @JvmName("density") get() = densityLazy.value

        override fun a(drawable: ye.a_2): Rect {
            // A 22 dp square; for example, density 2.0 gives a 44 × 44 px bound.
            val r = (22 * density).toInt()
            return Rect(0, 0, r, r)
        }
    }
}
