/*
 * Binds a tappable pre-chat row showing a label and an icon, both coloured from the pre-chat
 * theme. Taps report the item's id to the listener. setTitle sets the text directly, with no
 * theming.
 */
package chat.holders

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.model.PreChatData
import app.ui.binding.PreChatTextBinding
import app.utils.getColorInt
import app.utils.resolveColor
import com.synevik.library.core.options.design.HCTheme
import prechat.PreChatAdapter

class TextViewHolder(
    itemView: View,
    private val theme: HCTheme
) : RecyclerView.ViewHolder(itemView) {

    private val binding = PreChatTextBinding.bind(itemView)

    fun setTitle(title: String?) {
        binding.textView.text = title
    }

    fun bind(item: PreChatData, listener: PreChatAdapter.Listener) {
        // This local shadows the HCTheme field with its pre-chat theme.
        val theme = theme.getPreChatTheme()

        // The string resource wins over the plain label when both are set.
        val text = item.labelRes
            ?.let {
                binding.root.context.getString(it)
            } ?: item.label
        binding.apply {
            textView.run {
                this.text = text
                setTextColor(
                    itemView.getColorInt(
                        theme.getInputFieldTextColor()
                    )
                )
                setBackgroundResource(
                    theme.getInputFieldBackgroundDrawableRes()
                )
                setHintTextColor(
                    itemView.getColorInt(
                        theme.getInputFieldTextHintColor()
                    )
                )
                setOnClickListener {
                    onItemClick(
                        listener,
                        item
                    )
                }
            }
            // The icon gets the same colour as the text, applied through an SRC_IN filter.
            icon.setColorFilter(
                PorterDuffColorFilter(
                    binding.root.context.resolveColor(
                        theme.getInputFieldTextColor()
                    ),
                    PorterDuff.Mode.SRC_IN
                )
            )
        }
    }

    /**
     * Only the item's id is passed on.
     */
    private fun onItemClick(listener: PreChatAdapter.Listener, item: PreChatData) {
        listener.onItemClicked(item.id)
    }

}
