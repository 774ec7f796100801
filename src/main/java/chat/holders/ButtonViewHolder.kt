/*
 * Binds the pre-chat continue button. The button is styled from the theme, and its click calls the
 * listener's onContinueClicked.
 */
package chat.holders

import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import app.utils.contrastColor
import app.utils.resolveColor
import app.utils.tintDrawable
import com.synevik.library.core.options.design.HCTheme
import prechat.PreChatAdapter

class ButtonViewHolder(itemView: View, private val theme: HCTheme) : RecyclerView.ViewHolder(itemView) {

    fun bind(listener: PreChatAdapter.Listener) {
        val button = itemView as AppCompatButton
        // With a custom main colour, the current background drawable is tinted. Otherwise the
        // theme's selector resource replaces the background.
        if (theme.usesCustomMainColor()) {
            button.background.current.tintDrawable(
                button.context,
                theme.getMainColor()
            )
        } else {
            button.setBackgroundResource(theme.getPreChatTheme().getButtonContinueBackgroundSelector())
        }
        // The text colour contrasts with the main colour in both branches.
        button.setTextColor(
            button.context.resolveColor(theme.getMainColor())
                .contrastColor()
        )
        button.setOnClickListener { onButtonClick(listener, it) }

    }

    private fun onButtonClick(listener: PreChatAdapter.Listener, view: View) {
        listener.onContinueClicked()
    }
}
