/*
 * Builds a bottom sheet in code: a vertical column of text rows on the theme's menu background,
 * with a text color chosen to contrast with that background.
 */
package dialog

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import app.utils.dpToPx
import app.utils.getContrastColor
import app.utils.resolveColor
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.synevik.library.core.options.design.HCTheme
import menu.BottomMenu

/** Shows [viewState]'s items in a bottom sheet; a tap tells [listener] and closes it. */
fun showBottomMenu(context: Context?, viewState: BottomMenu.Options, theme: HCTheme, listener: BottomMenu.Listener) {
    // With no context there is nothing to show the sheet on, so the call returns without doing
    // anything.
    context ?: return
    val dialog = BottomSheetDialog(context)
    val background = context.resolveColor(theme.messageArea.messageMenuBackgroundColor)
    val textColor = getContrastColor(background)
    val padding = context.dpToPx(16)
    val rows = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setBackgroundColor(background)
    }
    // The optional title is dimmed to 60% opacity, gets half the bottom padding (8 dp against 16
    // dp) and cannot be clicked.
    viewState.title?.let {
        rows.addView(TextView(context).apply {
            text = it
            setTextColor(textColor)
            alpha = 0.6f
            setPadding(padding, padding, padding, padding / 2)
        })
    }
    viewState.items.forEach { item ->
        rows.addView(TextView(context).apply {
            setText(item.title)
            setTextColor(textColor)
            textSize = 16f
            gravity = Gravity.CENTER_VERTICAL
            setPadding(padding, padding, padding, padding)
            setOnClickListener {
                // The sheet is dismissed before the listener is told, so the listener runs with
                // the menu already closing.
                dialog.dismiss()
                listener.onItemSelected(item.id, item.action)
            }
        })
    }
    dialog.setContentView(rows)
    dialog.show()
}
