/*
 * Builds tappable option cells from ChatMessage.OptionItem data and reports taps to a Listener.
 * setItems clears the panel and picks a row or column builder. Both builders create cells through
 * createOptionView and space them with a transparent divider. Theme state lives in
 * themeController, which applyTheme sets and detaching clears, and each cell reads its background
 * and text color from it when the cell is made. For cells to pick up a theme, applyTheme must
 * therefore run before setItems.
 */
package app.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.utils.ColorUtils
import app.utils.ContextUtils
import chat.ChatMessage
import com.synevik.library.R
import theme.ThemeController

/**
 * Choice panel. Renders either:
 * - A horizontal row of at most two cells for [ItemType.BOOLEAN].
 * - A vertical column of rows for [ItemType.OPTION_SELECTION].
 */
class ChoiceLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), ThemeController.ThemeListener {

    /**
     * The click lambda reads this field at tap time, so a listener set after setItems still
     * receives taps from cells that already exist.
     */
    private var listener: Listener? = null
    /**
     * This is null before applyTheme and again after detach. While it is null, cells get no
     * background and text falls back to the main_color resource.
     */
    private var themeController: ThemeController? = null

    enum class ItemType {
        OPTION_SELECTION, BOOLEAN
    }

    interface Listener {
        fun onOptionSelected(option: ChatMessage.OptionItem)
    }

    // ─────────────────────── Public API ───────────────────────

    fun setListener(listener: Listener?) { this.listener = listener }

    /**
     * Removing all children first makes repeated calls replace the cells instead of appending to
     * them. Whichever builder runs also resets orientation, gravity and divider.
     */
    fun setItems(data: List<ChatMessage.OptionItem>, type: ItemType) {
        removeAllViews()
        when (type) {
            ItemType.OPTION_SELECTION -> buildColumn(data)
            ItemType.BOOLEAN          -> buildRow(data)
        }
    }

    // ─────────────────────── Factories ───────────────────────

    private fun buildRow(data: List<ChatMessage.OptionItem>) {
        setOrientation(HORIZONTAL)
        setGravity(Gravity.START)

        // Items after the second are dropped, so with three items only the first two become cells.
        // Equal weights of 1 split the row width between them.
        data.take(2).forEach { item ->
            val cell = createOptionView(item, compact = true)
            cell.id = generateViewId()
            cell.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f)
            addView(cell)
        }

        // The divider is a 15 dp transparent square, and SHOW_DIVIDER_MIDDLE puts it only between
        // cells, never before the first or after the last.
        setDividerDrawable(createDivider(ContextUtils.dpToPx(context, 15)))
        setShowDividers(SHOW_DIVIDER_MIDDLE)
    }

    private fun buildColumn(data: List<ChatMessage.OptionItem>) {
        setOrientation(VERTICAL)
        setGravity(Gravity.END)

        data.forEach { item ->
            val row = createOptionView(item, textAlign = Gravity.END or Gravity.CENTER_VERTICAL)
            row.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            addView(row)
        }

        // Rows are separated by 10 dp of empty space.
        setDividerDrawable(createDivider(ContextUtils.dpToPx(context, 10)))
        setShowDividers(SHOW_DIVIDER_MIDDLE)
    }

    private fun createOptionView(
        item: ChatMessage.OptionItem,
        compact: Boolean = false,
        textAlign: Int = Gravity.CENTER
    ): View {
        // attachToRoot is false, so the cell is not added here; the builder sets its layout params
        // and adds it.
        val root = LayoutInflater.from(context)
            .inflate(R.layout.choice_item, this, false)

        // The theme is read once, at build time. Later applyTheme calls do not restyle
        // existing cells.
        root.background = getBackgroundItem()

        // The choice_item layout must contain choice_text, or the !! throws.
        val label = root.findViewById<TextView>(R.id.choice_text)!!
        label.setTextColor(getTextColor())
        label.text = item.label
        label.gravity = textAlign

        // Compact cells sit in half-width slots, so a long label stays on one line and is cut with
        // an ellipsis.
        if (compact) {
            label.maxLines = 1
            label.ellipsize = TextUtils.TruncateAt.END
        }

        // Each listener call receives the item the cell was built from.
        root.setOnClickListener { listener?.onOptionSelected(item) }
        return root
    }

    /**
     * LinearLayout spaces children by the divider's intrinsic width when horizontal and its
     * intrinsic height when vertical. Setting alpha to 0 leaves only that gap.
     */
    private fun createDivider(size: Int): Drawable {
        return ShapeDrawable().apply {
            setBounds(0, 0, size, size)
            intrinsicWidth  = size
            intrinsicHeight = size
            alpha = 0
        }
    }

    /**
     * ColorStateList picks the first entry whose states match. The pressed entry must therefore
     * come before the plain enabled entry, which would also match a pressed view. Pressed gets
     * shade(main), enabled gets main, and disabled gets main at half alpha.
     */
    private fun createTextColors(main: Int): ColorStateList {
        val states = arrayOf(
            intArrayOf(android.R.attr.state_enabled, android.R.attr.state_pressed),
            intArrayOf(android.R.attr.state_enabled),
            intArrayOf(-android.R.attr.state_enabled)
        )
        val colors = intArrayOf(
            ColorUtils.shade(main),
            main,
            ColorUtils.withAlpha(main, 0.5f)
        )
        return ColorStateList(states, colors)
    }

    // ─────────────────────── Theme ───────────────────────

    override fun applyTheme(controller: ThemeController) {
        // This only stores the controller. Existing cells are not rebuilt.
        themeController = controller
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // After reattaching, cells built before the next applyTheme use the fallback colors.
        themeController = null
    }

    private fun getBackgroundItem(): Drawable? = themeController?.itemBackground()

    private fun getMainColor(): Int =
        themeController?.mainColor() ?: ContextUtils.resolveColor(context, R.color.main_color)

    private fun getTextColor(): ColorStateList = createTextColors(getMainColor())
}
