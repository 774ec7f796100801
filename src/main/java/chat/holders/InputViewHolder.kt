/*
 * Binds a pre-chat text field whose hint, input type, keyboard action, theme colours and required
 * marker come from the item. Every edit is reported to the listener under the item's key. Each
 * bind installs a fresh InputTextWatcher, so a recycled row reports only for the item it now
 * shows.
 */
package chat.holders

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.RecyclerView
import app.model.PreChatData
import app.ui.binding.PreChatInputBinding
import app.utils.getColorInt
import com.synevik.library.core.options.design.HCTheme
import prechat.PreChatAdapter

class InputViewHolder(itemView: View, private val theme: HCTheme) : RecyclerView.ViewHolder(itemView) {

    private val binding = PreChatInputBinding.bind(itemView)

    /** The watcher of the field the row shows, dropped when the row is bound to another one. */
    private var watcher: InputTextWatcher? = null

    fun bind(preChatItem: PreChatData, isLast: Boolean, listener: PreChatAdapter.Listener) {
        val preChatTheme = theme.getPreChatTheme()
        // The string resource wins over the plain label when both are set.
        val hint = preChatItem.labelRes
            ?.let {
                binding.root
                    .context
                    .getString(it)
            } ?: preChatItem.label
        binding.input
            .apply {
                this.hint = hint
                // Plain text input is used when the item gives no type.
                inputType = preChatItem.inputType
                    ?: InputType.TYPE_CLASS_TEXT
                // Every field but the last offers Next, so the keyboard moves on to the following
                // field; the last offers Done.
                imeOptions = if (isLast.not())
                    EditorInfo.IME_ACTION_NEXT
                else
                    EditorInfo.IME_ACTION_DONE
                setTextColor(
                    itemView.getColorInt(
                        preChatTheme.getInputFieldTextColor()
                    )
                )
                setBackgroundResource(preChatTheme.getInputFieldBackgroundDrawableRes())
                setHintTextColor(
                    itemView.getColorInt(
                        preChatTheme.getInputFieldTextHintColor()
                    )
                )
                // The old watcher is removed before the new one is added. Without this, edits
                // would also be reported under the previous item's key.
                removeTextChangedListener(watcher)
                addTextChangedListener(
                    InputTextWatcher(
                        listener,
                        preChatItem
                    ).also { watcher = it }
                )
            }

        binding.requiredIndicator.visibility = if (preChatItem.isRequired) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    class InputTextWatcher(
        private val listener: PreChatAdapter.Listener,
        private val item: PreChatData
    ) : TextWatcher {
        /**
         * Reports the whole current text after each change; a null Editable is reported as null.
         */
        override fun afterTextChanged(s: Editable?) {
            listener.onValueChanged(
                item.key,
                s?.toString()
            )
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    }

}
