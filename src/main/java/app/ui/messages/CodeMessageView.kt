package app.ui.messages

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.ui.binding.CodeItemBinding
import com.synevik.library.utils.views.messages.HcMessageView
import ui.rich.PatternHighlighter
import theme.ThemeController

class CodeMessageView(
    context: Context,
    private val typeface: Typeface? = null,
    private val listener: HcMessageView.TextListener? = null,
) : FrameLayout(
    context,
), ThemeController.ThemeListener {

    private val binding = CodeItemBinding.inflate(LayoutInflater.from(context), this)

    var author: Boolean = false

    init {
        PatternHighlighter()
        initViews()
    }

    private fun initViews() {
        binding.codeText.apply {
            // The view's own typeface is applied when one was given.
            this@CodeMessageView.typeface?.let {
                setTypeface(it)
            }
            // Returning true consumes the long press, so no click follows the onClear call.
            setOnLongClickListener {
                listener?.onClear()
                true
            }
        }
    }

    /**
     * Background and text color depend on author; set it before the theme is applied.
     */
    override fun applyTheme(themeController: ThemeController) {
        val codeBackground = themeController.codeBackground(author)
        val codeStyle = themeController.codeStyle(author)

        binding.codeText.background = codeBackground
        binding.codeText.setTextColor(codeStyle.textColor)
    }

    /**
     * Plain text only; no highlighting is applied here.
     */
    fun setCode(code: String) {
        binding.codeText.text = code
    }
}
