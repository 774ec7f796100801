/*
 * A three-choice helpfulness rating built in code. A question line sits above a row of equal-width
 * options. Each option carries its score as its view tag. A tap marks that option through
 * setCheckedId and then passes the score to onRate, so the view shows the choice before the
 * callback runs.
 */
package chat.quickreply

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import app.utils.ColorUtils
import app.utils.dpToPx
import app.utils.resolveColor
import com.synevik.library.R
import com.synevik.library.core.options.design.HCTheme

/**
 * Asks how helpful something was: bad (1), fine (2) or good (3). A tap marks the choice and
 * hands it to [onRate].
 */
@SuppressLint("ViewConstructor")
class RatingView(
    context: Context,
    private val chatAreaTheme: HCTheme.ChatArea,
    private val onRate: (Int) -> Unit
) : LinearLayout(context) {

    /**
     * String labels paired with the scores 1 to 3 that onRate receives.
     */
    private val options = listOf(R.string.article_rating_bad to 1, R.string.article_rating_ok to 2, R.string.article_rating_good to 3)
    private val background = context.resolveColor(chatAreaTheme.backgroundColor)
    /**
     * Unchecked text takes a contrasting color computed from the chat area background, so it stays
     * readable on that theme.
     */
    private val textColor = ColorUtils.contrastTextColor(background)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        val padding = context.dpToPx(12)
        setPadding(padding, padding, padding, padding)
        // The question is added first, so the option row is child 1, which setCheckedId relies on.
        addView(TextView(context).apply {
            setText(R.string.article_rating_question)
            setTextColor(textColor)
            gravity = Gravity.CENTER
        })
        val row = LinearLayout(context)
        options.forEach { (label, id) ->
            row.addView(TextView(context).apply {
                setText(label)
                tag = id
                gravity = Gravity.CENTER
                setPadding(padding, padding / 2, padding, padding / 2)
                setOnClickListener {
                    setCheckedId(id)
                    onRate(id)
                }
            }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // Starts with nothing checked, which gives every option its unchecked colors.
        setCheckedId(null)
    }

    /** Marks the option [id]; null marks none. */
    fun setCheckedId(id: Int?) {
        // Index 1 is the option row added in init. Adding a view before it would break this cast.
        val row = getChildAt(1) as LinearLayout
        for (i in 0 until row.childCount) {
            val option = row.getChildAt(i) as TextView
            // The tag holds the score set in init, so a score outside 1 to 3, or null, leaves
            // every option unchecked.
            val checked = option.tag == id
            option.setBackgroundColor(if (checked) context.resolveColor(R.color.default_main_color) else Color.TRANSPARENT)
            option.setTextColor(if (checked) Color.WHITE else textColor)
            option.isSelected = checked
        }
    }
}
