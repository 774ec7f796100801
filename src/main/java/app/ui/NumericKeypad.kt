/*
 * Inflates a keypad layout into itself and wires each direct child of the key container. A text
 * child reports its text through onKey, and an image child reports onDelete; children of other
 * types get no click handler. applyTheme restyles those same children in place, setting the button
 * background and applying the text color as text color or image tint.
 */
package app.ui

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import com.synevik.library.R
import theme.ThemeController

/**
 * Keypad whose text keys report their text and whose image key reports a delete.
 */
class NumericKeypad @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs), ThemeController.ThemeListener {

    /**
     * This is null until setListener runs, and clicks made before then are dropped.
     */
    private var listener: KeypadListener? = null

    interface KeypadListener {
        fun onKey(key: String)
        fun onDelete()
    }

    fun setListener(listener: KeypadListener) { this.listener = listener }

    init {
        // Inflation has to come first because bindKeys looks up the container inside the inflated
        // layout.
        inflate(context, R.layout.numeric_keypad, this)
        bindKeys()
    }

    private fun bindKeys() {
        val keypadRoot = findViewById<ViewGroup>(R.id.hc_keyboard_container)!!
        // Only direct children are bound, so keys nested inside another group get no handler.
        for (cell in keypadRoot.children) {
            when (cell) {
                is TextView, is ImageView -> cell.setOnClickListener { dispatchClick(it) }
            }
        }
    }

    private fun dispatchClick(cell: View) {
        // A key showing 7 sends "7", and a null text is sent as an empty string.
        when (cell) {
            is TextView  -> listener?.onKey(cell.text?.toString().orEmpty())
            is ImageView -> listener?.onDelete()
            else         -> Unit
        }
    }

    /** Shows or hides the dot key. */
    fun setNumDotVisible(visible: Boolean) {
        // INVISIBLE keeps the dot key's space in the layout, so the other keys stay where they
        // are.
        findViewById<TextView>(R.id.hc_num_dot)!!.visibility =
            if (visible) View.VISIBLE else View.INVISIBLE
    }

    /** Applies the theme's colors to every key. */
    override fun applyTheme(controller: ThemeController) {
        // One color serves both as the text color of text keys and as the tint of image keys.
        val textColor = controller.textColor(false)
        for (cell in findViewById<ViewGroup>(R.id.hc_keyboard_container)!!.children) {
            when (cell) {
                is TextView -> {
                    cell.background = controller.buttonBackground(false)
                    cell.setTextColor(textColor)
                }
                is ImageView -> {
                    cell.background = controller.buttonBackground(false)
                    // SRC_IN paints the icon in textColor while keeping the icon's own alpha
                    // shape.
                    cell.colorFilter = PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_IN)
                }
            }
        }
    }
}
