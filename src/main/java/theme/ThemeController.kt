/*
 * Holds one HCTheme and turns colour resources into colour ints through the context. Each call
 * builds a fresh rounded GradientDrawable, with corner radii given in dp. No list of listeners is
 * kept, so after setTheme callers must run applyTheme on their views again to show the change.
 */
package theme

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import androidx.core.content.ContextCompat
import com.synevik.library.R
import com.synevik.library.core.options.design.HCTheme
import com.synevik.library.utils.views.messages.HcMessageView

/**
 * Resolves the SDK theme's colours and drawables for the views; the views take them through
 * [ThemeListener.applyTheme]. `author` picks the customer's own variant over the agent's.
 */
class ThemeController(private val context: Context) {

    /**
     * The default theme stays in use until setTheme is called.
     */
    private var theme: HCTheme = HCTheme.Builder(HCTheme.Type.DEFAULT).build()

    interface ThemeListener {
        fun applyTheme(themeController: ThemeController)
    }

    class CodeStyle(val textColor: Int)

    fun setTheme(theme: HCTheme) {
        this.theme = theme
    }

    fun getTheme(): HCTheme = theme

    /** A colour of the theme by its dotted name, e.g. "chatArea.backgroundColor". */
    fun getColor(key: String): Int = color(
        when (key) {
            "chatArea.backgroundColor" -> theme.chatArea.backgroundColor
            "chatArea.additionalMessagesBackgroundColor" -> theme.chatArea.additionalMessagesBackgroundColor
            "chatArea.progressViewsColor" -> theme.chatArea.progressViewsColor
            "messageArea.backgroundColor" -> theme.messageArea.backgroundColor
            else -> theme.mainColor
        }
    )

    /**
     * Theme colours are resource ids, resolved like the R.color ones; getColor falls back to this
     * main colour for an unknown key.
     */
    fun mainColor(): Int = color(theme.mainColor)

    /** The colours of a message's text parts: its text, links, code and quotes. */
    fun messageTheme(author: Boolean): HcMessageView.Theme {
        val text = textColor(author)
        // The customer's messages draw links and quotes in their text colour, the others in the
        // theme's main colour.
        val accent = if (author) text else mainColor()
        val code = color(if (author) R.color.hc_code_author_background else R.color.hc_code_background)
        // The text colour and the accent each go in twice, with the code background between them.
        return HcMessageView.Theme(text, accent, text, code, accent)
    }

    fun textColor(author: Boolean): Int =
        color(if (author) R.color.hc_message_author_text else R.color.hc_text_primary)

    /**
     * The customer's bubble takes the main colour and the agent's a fixed colour, both with 12 dp
     * corners.
     */
    fun messageBackground(author: Boolean): Drawable =
        rounded(if (author) mainColor() else color(R.color.hc_message_agent_background), 12)

    fun codeBackground(author: Boolean): Drawable =
        rounded(color(if (author) R.color.hc_code_author_background else R.color.hc_code_background), 4)

    fun codeStyle(author: Boolean) = CodeStyle(textColor(author))

    fun quoteIndicatorDrawable(author: Boolean): Drawable =
        rounded(if (author) textColor(true) else mainColor(), 2)

    fun itemBackground(): Drawable = rounded(color(R.color.hc_message_agent_background), 8)

    fun buttonBackground(author: Boolean): Drawable =
        rounded(color(if (author) R.color.hc_code_author_background else R.color.hc_message_agent_background), 8)

    private fun color(res: Int) = ContextCompat.getColor(context, res)

    private fun rounded(color: Int, radiusDp: Int) = GradientDrawable().apply {
        setColor(color)
        // Converts dp to pixels: 12 dp at density 3 gives a 36 px radius.
        cornerRadius = radiusDp * context.resources.displayMetrics.density
    }
}
