package app.ui.messages

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.synevik.library.R
import com.synevik.library.utils.views.messages.HcMessageView
import chat.Block
import theme.ThemeController

class QuoteMessageView
@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(
    context,
    attrs
),
        ThemeController.ThemeListener {

    private val quoteIndicator: ImageView
    private val text: HcMessageView

    var typeface: Typeface? = null
    var textListener: HcMessageView.TextListener? = null
    var maxWidthParent: Int = 0
    var maxWidthPercent = 0.6666667f
    var author: Boolean = false

    init {
        View.inflate(context, R.layout.quote_message_view, this)

        quoteIndicator = findViewById<ImageView>(R.id.quote_indicator)!!
        text = findViewById<HcMessageView>(R.id.text)!!

        initViews()
    }

    private fun initViews() {
    }

    // Uses the indicator's measured width, which is 0 before layout. Example: parent 600,
    // indicator 8, margin 16 gives 576.
    private fun calculateMaxWidth(): Int {
        val horizontalMargin = resources.getDimensionPixelSize(R.dimen.quote_text_margin)
        return maxWidthParent - quoteIndicator.width - horizontalMargin
    }

    // author goes to the nested view before its theme so both use the same variant.
    override fun applyTheme(themeController: ThemeController) {
        text.author = author
        text.applyTheme(themeController)

        quoteIndicator.setImageDrawable(themeController.quoteIndicatorDrawable(author))
    }

    fun setParts(parts: List<Block>?) {
        // Listener and typeface are read from this view on each call, so set them before setParts.
        text.textListener = textListener
        text.typeface = typeface
        text.maxWidth = calculateMaxWidth()
        text.maxWidthPercent = maxWidthPercent
        text.setParts(parts)
    }
}
