/*
 * Renders one chat message as a vertical stack of child views, one per content block, inside a
 * padded LinearLayout with a divider between neighbouring children. setParts clears the children
 * and sends each Block, by its subtype, to an add method that builds the matching message view,
 * hands it the author flag, typeface, shared TextListener and any applied ThemeController, then
 * appends it. Colors stored by setTheme or applyTheme are read when text views are built, so they
 * only affect blocks added afterwards. onMeasure caps the width at a fraction of maxWidth, or of
 * the screen width when maxWidth is not positive.
 */
package com.synevik.library.utils.views.messages

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.Point
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.core.content.res.ResourcesCompat
import app.ui.messages.ArticleMessageView
import app.ui.messages.CodeMessageView
import app.ui.messages.FileMessageView
import app.ui.messages.ImageMessageView
import app.ui.messages.LocationMessageView
import app.ui.messages.QuoteMessageView
import app.ui.messages.TextMessageView
import app.ui.messages.VideoMessageView
import app.utils.ContextUtils
import attachments.Attachment
import com.synevik.library.R.dimen as DimenIds
import com.synevik.library.R.styleable as StyleableIds
import drawable.ChatBadgeDrawableBuilder
import media.MediaAttachment
import chat.Block
import chat.ChatMessage
import theme.ThemeController
import ui.rich.RichText
import ui.rich.Theme as RichTheme
import kotlin.math.roundToInt

class HcMessageView : LinearLayout, ThemeController.ThemeListener {

    /**
     * Base width in pixels that resolveMaxWidth scales by maxWidthPercent; zero or negative means
     * the display width is used instead.
     */
    var maxWidth = 0
        set(value) {
            field = value
            requestLayout()
            invalidate()
        }

    /**
     * Stays null until applyTheme runs; while it is null the add methods leave child views
     * unthemed.
     */
    private var themeController: ThemeController? = null

    /**
     * Copied into most child views and used to pick the colors in applyTheme; changing it does not
     * touch children that already exist.
     */
    var author = false

    /**
     * Holds a copy of the list last passed to setParts; nothing in this class reads it back.
     */
    private val parts = ArrayList<Block>()

    var textListener: TextListener? = null
    /**
     * Created once, so every article and file child reports to the same object.
     */
    private val partListener = createPartListener()

    var colorText = Color.BLACK
    var linkColor = Color.BLACK
    var codeColor = Color.BLACK
    var codeBgColor = Color.BLACK
    var quoteBlockColor = Color.BLACK
    /**
     * Overwritten by each text block, so it reflects the last text block added.
     */
    var onlyEmoji = false

    /**
     * Pixel sizes, set from the default dimensions and then from styled attributes if any are
     * given.
     */
    private var textSize = 0f
    private var emojiTextSize = 0f

    private var defaultTextSize = 0
    private var defaultEmojiTextSize = 0

    /**
     * Fraction applied to the base width, e.g. a maxWidth of 900 with 2/3 gives a cap of 600.
     */
    var maxWidthPercent = 2f / 3f
        set(value) {
            field = value
            requestLayout()
            invalidate()
        }
    var typeface: Typeface? = null

    // Falls back to the screen width when no positive width is given.
    private fun resolveMaxWidth(givenMaxWidth: Int): Int {
        // The result is always scaled: a given 0 on a display 1080 px wide with 2/3 yields 720.
        val resolvedMaxWidth = if (givenMaxWidth > 0) {
            givenMaxWidth
        } else {
            val point = Point()
            (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getSize(point)
            point.x
        }
        return (resolvedMaxWidth * maxWidthPercent).roundToInt()
    }

    /**
     * Each constructor repeats the same setup: vertical orientation, WRAP_CONTENT params, the
     * divider, equal padding from messagePadding, then readAttributes.
     */
    constructor(context: Context) : super(context) {
        LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).also {
            orientation = VERTICAL
            layoutParams = it
        }
        dividerDrawable = createDividerDrawable()
        // Dividers go only between children, never before the first or after the last.
        showDividers = SHOW_DIVIDER_MIDDLE
        setPadding(
            resources.getDimensionPixelSize(DimenIds.messagePadding),
            resources.getDimensionPixelSize(DimenIds.messagePadding),
            resources.getDimensionPixelSize(DimenIds.messagePadding),
            resources.getDimensionPixelSize(DimenIds.messagePadding)
        )

        // With no attributes only the default sizes apply and typeface stays null.
        readAttributes(context, null)
    }

    /**
     * Same setup as the one-argument constructor, but attrs may override the text sizes and font.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).also {
            orientation = VERTICAL
            layoutParams = it
        }
        dividerDrawable = createDividerDrawable()
        showDividers = SHOW_DIVIDER_MIDDLE
        setPadding(
            resources.getDimensionPixelSize(DimenIds.messagePadding),
            resources.getDimensionPixelSize(DimenIds.messagePadding),
            resources.getDimensionPixelSize(DimenIds.messagePadding),
            resources.getDimensionPixelSize(DimenIds.messagePadding)
        )

        readAttributes(context, attrs)
    }

    /**
     * defStyle goes to the superclass only; readAttributes does not use it.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).also {
            orientation = VERTICAL
            layoutParams = it
        }
        dividerDrawable = createDividerDrawable()
        showDividers = SHOW_DIVIDER_MIDDLE
        setPadding(
            resources.getDimensionPixelSize(DimenIds.messagePadding),
            resources.getDimensionPixelSize(DimenIds.messagePadding),
            resources.getDimensionPixelSize(DimenIds.messagePadding),
            resources.getDimensionPixelSize(DimenIds.messagePadding)
        )

        readAttributes(context, attrs)
    }

    /**
     * Same setup; defStyleRes is likewise passed only to the superclass.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyle,
        defStyleRes
    ) {
        LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).also {
            orientation = VERTICAL
            layoutParams = it
        }
        dividerDrawable = createDividerDrawable()
        showDividers = SHOW_DIVIDER_MIDDLE
        setPadding(
            resources.getDimensionPixelSize(DimenIds.messagePadding),
            resources.getDimensionPixelSize(DimenIds.messagePadding),
            resources.getDimensionPixelSize(DimenIds.messagePadding),
            resources.getDimensionPixelSize(DimenIds.messagePadding)
        )

        readAttributes(context, attrs)
    }

    /**
     * Defaults are read first because the styled lookup uses them as fallbacks; without attrs
     * they are the sizes.
     */
    private fun readAttributes(context: Context?, attrs: AttributeSet?) {
        // A null context returns before any size is read, leaving both sizes at 0.
        if (context == null) return
        defaultTextSize = resources.getDimensionPixelSize(DimenIds.messageTextSize)
        defaultEmojiTextSize = resources.getDimensionPixelSize(DimenIds.messageEmojiTextSize)
        textSize = defaultTextSize.toFloat()
        emojiTextSize = defaultEmojiTextSize.toFloat()
        if (attrs != null) {
            // Default style attr and res are both 0 here; the finally block recycles the
            // TypedArray even if reading throws.
            context.theme.obtainStyledAttributes(attrs, StyleableIds.messageView, 0, 0).apply {
                try {
                    readStyledAttributes(this)
                } finally {
                    recycle()
                }
            }
        }
    }

    private fun readStyledAttributes(styledAttrs: TypedArray) {
        // A missing attribute falls back to the default pixel size read just before.
        textSize = styledAttrs.getDimensionPixelSize(StyleableIds.messageView_messageViewTextSize, defaultTextSize).toFloat()
        emojiTextSize = styledAttrs.getDimensionPixelSize(StyleableIds.messageView_messageViewEmojiTextSize, defaultEmojiTextSize).toFloat()
        val fontId = styledAttrs.getResourceId(StyleableIds.messageView_messageViewFont, 0)
        // A resource id of 0 means no font attribute, so any existing typeface is kept.
        if (fontId != 0) {
            typeface = ResourcesCompat.getFont(context, fontId)
        }
    }

    private fun createDividerDrawable(): Drawable {
        // The 12 dp value is converted to pixels before it reaches the builder.
        return ChatBadgeDrawableBuilder().dpX(ContextUtils.dpToPx(context, 12)).horizontal()
            .dpTopMargin(0).drawableBuilder
    }

    /**
     * Existing children are removed even when the list is null or empty, so passing null clears
     * the message; children follow list order and unmatched block types add nothing.
     */
    fun setParts(parts: List<Block>?) {
        this.parts.clear()
        if (parts != null) {
            this.parts.addAll(parts)
        }
        removeAllViews()
        if (parts.isNullOrEmpty()) return

        for (part in parts) {
            when (part) {
                is Block.KnowledgeBase -> addArticlePart(part)
                is Block.File -> addFilePart(part)
                is Block.Image -> addMediaPart(part)
                is Block.Text -> addMarkdownPart(part)
                is Block.Video -> addVideoPart(part)
                is Block.Location -> addLocationPart(part)
                is Block.Code -> addCodePart(part)
                is Block.Blockquote -> addCompositePart(part)
                else -> Unit
            }
        }
    }

    /**
     * Appends one text view without clearing existing children; the text is set directly, with no
     * markdown rendering and no change to text size or onlyEmoji.
     */
    fun setText(text: CharSequence) {
        val theme = RichTheme.Builder().apply {
            linkColor(this@HcMessageView.linkColor)
            codeColor(this@HcMessageView.codeColor)
            codeInlineBgColor(this@HcMessageView.codeBgColor)
            quoteBlockColor(this@HcMessageView.quoteBlockColor)
            headingColor(this@HcMessageView.colorText)
            // Matches the heading spacing used by addMarkdownPart, so both text paths render
            // headings alike.
            headingBreakHeight(2.5f)
        }.build()

        val textView = TextMessageView(
            context = context,
            typeface = typeface,
            theme = theme,
            textListener = textListener
        )
        textView.textView.text = text
        addView(textView)
    }

    private fun createPartListener() = object : PartListener {
        // A child reporting its own removal is detached from this layout.
        override fun onViewRemoved(view: View) = removeView(view)

        // Null parts are dropped rather than forwarded.
        override fun onItemClick(part: ChatMessage.Part?) {
            part ?: return
            textListener?.onPartClick(part)
        }

        override fun onItemLongClick(part: ChatMessage.Element?) {
            part ?: return
            textListener?.onPartLongClick(part)
        }

        // Asks the host for the part at index; the article view is refreshed only if the returned
        // part is a KnowledgeBaseLink, and nothing happens without a textListener.
        override fun onPartChanged(index: Int, partView: ArticleMessageView) {
            textListener?.onPartAction(index) { part ->
                (part as? ChatMessage.KnowledgeBaseLink)?.let(partView::setArticle)
            }
        }
    }

    /**
     * Callbacks that child views use to report back to this view.
     */
    interface PartListener {
        fun onViewRemoved(view: View)
        fun onItemClick(part: ChatMessage.Part?)
        fun onItemLongClick(element: ChatMessage.Element?)
        fun onPartChanged(index: Int, partView: ArticleMessageView)
    }

    /**
     * Supplied by the host; this class calls only the three part methods itself and passes the
     * reference on to child views.
     */
    interface TextListener {
        fun onMediaClick(url: String?, media: Attachment?)
        fun onAttachmentClick(attachment: MediaAttachment?)
        fun onUrlClick(url: String)
        fun onHashtagClick(hashtag: String)
        fun onMentionClick(mention: String)
        fun onLoadMedia(contentId: String, callback: (MediaAttachment) -> Unit)
        fun onClear()

        fun onPartClick(part: ChatMessage.Part)
        fun onPartLongClick(element: ChatMessage.Element)
        fun onPartAction(index: Int, callback: (ChatMessage.Part) -> Unit)
    }

    /**
     * The five colors setTheme copies into the view's fields.
     */
    data class Theme(
        val textColor: Int,
        val linkColor: Int,
        val codeColor: Int,
        val codeBgColor: Int,
        val quoteBlockColor: Int
    )

    /**
     * Only stores the colors; views already added are not redrawn.
     */
    fun setTheme(theme: Theme) {
        colorText = theme.textColor
        linkColor = theme.linkColor
        codeColor = theme.codeColor
        codeBgColor = theme.codeBgColor
        quoteBlockColor = theme.quoteBlockColor
    }

    /**
     * Colors are stored before the controller is kept, and only children added from now on get
     * applyTheme.
     */
    override fun applyTheme(themeController: ThemeController) {
        setTheme(themeController.messageTheme(author))
        this.themeController = themeController
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The local shadows the property. If the parent offers AT_MOST 1000 and the cap is 600,
        // the spec becomes AT_MOST 600; an offer of 500 passes unchanged. The mode is kept, so
        // EXACTLY 1000 becomes EXACTLY 600, and a cap of 0 leaves the spec alone.
        val maxWidth = resolveMaxWidth(maxWidth)
        val measureWidthSpec =
            if (maxWidth <= 0 || View.MeasureSpec.getSize(widthMeasureSpec) <= maxWidth) {
                widthMeasureSpec
            } else {
                View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.getMode(widthMeasureSpec))
            }

        super.onMeasure(measureWidthSpec, heightMeasureSpec)
    }

    private fun onPartViewAdded(view: View) {
    }

    /**
     * Gets partListener so later changes come back through onPartChanged.
     */
    private fun addArticlePart(part: Block.KnowledgeBase) {
        val view = ArticleMessageView(context, partListener)
        view.author = author
        view.setArticle(part.link)
        themeController?.let {
            view.applyTheme(it)
        }
        addView(view)
        onPartViewAdded(view)
    }

    /**
     * Theme is applied before the location is set, unlike the article path.
     */
    private fun addLocationPart(part: Block.Location) {
        val view = LocationMessageView(context)
        view.author = author
        themeController?.let {
            view.applyTheme(it)
        }
        view.setLocation(part.location)
        addView(view)
        onPartViewAdded(view)
    }

    /**
     * The view is added first, then the markdown is rendered and the text size chosen from the
     * result.
     */
    private fun addMarkdownPart(part: Block.Text) {
        val theme = RichTheme.Builder().apply {
            linkColor(this@HcMessageView.linkColor)
            codeColor(this@HcMessageView.codeColor)
            codeInlineBgColor(this@HcMessageView.codeBgColor)
            quoteBlockColor(this@HcMessageView.quoteBlockColor)
            headingColor(this@HcMessageView.colorText)
            headingBreakHeight(2.5f)
        }.build()

        val textView = TextMessageView(context, typeface, theme, textListener)
        addView(textView)
        onPartViewAdded(textView)

        val richText = RichText(context, theme, part.text).apply {
            render()
        }

        // When RichText reports plain mode the larger emoji size is used, otherwise the normal
        // size.
        onlyEmoji = richText.isPlainMode()
        richText.markwon.setParsedMarkdown(textView.textView, richText.toSpanned())
        textView.textView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            if (onlyEmoji) emojiTextSize else textSize
        )
        // Called after text and size are set so the view updates with both.
        textView.refresh()
    }

    /**
     * Uses partListener so clicks on the file route to textListener.
     */
    private fun addFilePart(part: Block.File) {
        val view = FileMessageView(context, partListener)
        view.author = author
        view.setFile(part.file)
        themeController?.let {
            view.applyTheme(it)
        }
        addView(view)
        onPartViewAdded(view)
    }

    private fun addMediaPart(part: Block.Image) {
        val imageContentId = part.path
        val attachment = part.attachment
        // A block with neither a path nor an attachment adds no view.
        if (imageContentId == null && attachment == null) return
        val view = ImageMessageView(context, imageContentId, attachment, textListener)
        themeController?.let {
            view.applyTheme(it)
        }
        addView(view)
        onPartViewAdded(view)
    }

    private fun addVideoPart(part: Block.Video) {
        // Receives the pixel textSize and typeface directly instead of an author flag.
        val view = VideoMessageView(context, part.url, textSize, typeface, textListener)
        themeController?.let {
            view.applyTheme(it)
        }
        addView(view)
        onPartViewAdded(view)
    }

    /**
     * Nests a full message view for the quoted blocks, passing the raw maxWidth and the same
     * percent so it can resolve its own cap.
     */
    private fun addCompositePart(part: Block.Blockquote) {
        val view = QuoteMessageView(context)
        view.author = author
        view.typeface = typeface
        view.textListener = textListener
        view.maxWidthParent = maxWidth
        view.maxWidthPercent = maxWidthPercent
        themeController?.let {
            view.applyTheme(it)
        }
        view.author = author
        // Called after the listener, typeface and theme are set, so the nested children are built
        // with them.
        view.setParts(part.blocks)
        addView(view)
        onPartViewAdded(view)
    }

    /**
     * Gets typeface and textListener at construction, then the theme, before the code text is set.
     */
    private fun addCodePart(part: Block.Code) {
        val view = CodeMessageView(context, typeface, textListener)
        view.author = author
        themeController?.let {
            view.applyTheme(it)
        }
        view.setCode(part.code)
        addView(view)
        onPartViewAdded(view)
    }
}
