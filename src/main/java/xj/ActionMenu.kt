/*
 * Builds and shows a bottom sheet of action rows grouped into sections. The builder resolves
 * colour resources to colour ints at the moment each setter is called. On every call, show creates
 * a fresh dialog and a vertical layout, adds an optional title row for each section followed by
 * one clickable row per item, and makes each click notify the listener before dismissing. The
 * onDismiss passed to show runs for every close, including a close caused by a pick.
 */
package xj

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * A bottom sheet of titled sections of actions; picking one reports it and closes the sheet.
 * Colours are colour resources, as the SDK theme gives them.
 */
class ActionMenu private constructor(private val builder: Builder) {

    /**
     * Receives the chosen item before the sheet is dismissed.
     */
    interface OnActionItemSelectedListener {
        fun onActionItemSelected(item: ActionMenuItem)
    }

    /**
     * A null title adds no heading row. Empty options add only the title.
     */
    class ActionMenuSection(val title: String?, val options: List<ActionMenuItem>) {
        class Builder {
            private var title: String? = null
            private var options: List<ActionMenuItem> = emptyList()
            fun withTitle(title: String?) = apply { this.title = title }
            fun withOptions(options: List<ActionMenuItem>) = apply { this.options = options }
            fun build() = ActionMenuSection(title, options)
        }
    }

    /** Shows the sheet over the anchor's window; [onDismiss] runs when it closes. */
    fun show(anchor: View, onDismiss: () -> Unit) {
        val context = anchor.context
        val dialog = BottomSheetDialog(context)
        // Converts 16dp to pixels, for example 32 px at density 2.0. Rows use half of this value
        // above and below, and the full value between the icon and the text.
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            setBackgroundColor(builder.backgroundColor)
        }
        builder.sections.forEach { section ->
            section.title?.let {
                content.addView(TextView(context).apply {
                    text = it
                    setTextColor(builder.sectionTitleColor)
                    // Falls back to the general title typeface when no section typeface is set. If
                    // both are null, the default is kept.
                    typeface = builder.sectionTitleTypeface ?: builder.titleTypeface
                })
            }
            section.options.forEach { item ->
                content.addView(TextView(context).apply {
                    text = item.title
                    gravity = Gravity.CENTER_VERTICAL
                    setPadding(0, padding / 2, 0, padding / 2)
                    compoundDrawablePadding = padding
                    setTextColor(builder.itemsTextColor)
                    typeface = builder.itemsTypeface
                    // The icon sits at the start edge, so in right-to-left layouts it appears on
                    // the right.
                    setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(context, item.iconRes), null, null, null)
                    // Applies the resolved icon colour as the tint for every state.
                    TextViewCompat.setCompoundDrawableTintList(this, ColorStateList.valueOf(builder.itemsIconColor))
                    setOnClickListener {
                        // The listener is optional. Without one, a click only closes the sheet.
                        builder.listener?.onActionItemSelected(item)
                        dialog.dismiss()
                    }
                })
            }
        }
        dialog.setContentView(content)
        // Fires on any dismissal, whether it comes from a pick, the back button or a cancel.
        dialog.setOnDismissListener { onDismiss() }
        dialog.show()
    }

    /**
     * The colour setters call ContextCompat.getColor straight away, so this context must resolve
     * the resources when each setter runs. The fields are internal so that show can read them
     * directly.
     */
    class Builder(private val context: Context) {
        internal var sections: List<ActionMenuSection> = emptyList()
        internal var sectionTitleColor = 0
        internal var itemsTextColor = 0
        internal var itemsIconColor = 0
        internal var backgroundColor = 0
        internal var titleTypeface: Typeface? = null
        internal var sectionTitleTypeface: Typeface? = null
        internal var itemsTypeface: Typeface? = null
        internal var listener: OnActionItemSelectedListener? = null

        /**
         * Replaces any earlier sections instead of adding to them.
         */
        fun withSections(vararg sections: ActionMenuSection) = apply { this.sections = sections.toList() }
        fun withSectionTitleColor(@ColorRes color: Int) = apply { sectionTitleColor = color(color) }
        fun withActionItemsTextColor(@ColorRes color: Int) = apply { itemsTextColor = color(color) }
        fun withActionItemsIconColor(@ColorRes color: Int) = apply { itemsIconColor = color(color) }
        fun withBackgroundColor(@ColorRes color: Int) = apply { backgroundColor = color(color) }
        fun withTitleTypeface(typeface: Typeface?) = apply { titleTypeface = typeface }
        fun withSectionTitleFontTypeface(typeface: Typeface?) = apply { sectionTitleTypeface = typeface }
        fun withActionItemsTextTypeface(typeface: Typeface?) = apply { itemsTypeface = typeface }
        fun onActionItemSelected(listener: OnActionItemSelectedListener) = apply { this.listener = listener }
        fun build() = ActionMenu(this)

        private fun color(@ColorRes res: Int) = ContextCompat.getColor(context, res)
    }
}
