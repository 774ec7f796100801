/*
 * Binds the pre-chat consent row: a checkbox image and a sentence whose link words are clickable.
 * The checked state lives in this holder. Taps on the checkbox, or on the text outside the link,
 * toggle it and report the new value through onGdprCheckedChanged. The link span reports the
 * item's link through onLinkClicked, and setTintColor recolours the checkbox and the text
 * together.
 */
package chat.holders

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.model.PreChatData
import app.ui.binding.PreChatGdprBinding
import app.utils.getColorInt
import app.utils.resolveColor
import com.synevik.library.core.options.design.HCTheme
import prechat.PreChatAdapter
import com.synevik.library.R

class GdprViewHolder(itemView: View, private val theme: HCTheme) : RecyclerView.ViewHolder(itemView) {

    private val binding = PreChatGdprBinding.bind(itemView)
    /**
     * Holder-side state; at the end of bind the checkbox is redrawn from this field, not from the
     * item.
     */
    private var checked: Boolean = false

    /**
     * Applies the highlight attribute to both the checkbox and the text.
     */
    fun applyTheme() {
        setTintColor(itemView.context.resolveColor(R.attr.highlightColor))
    }

    fun bind(item: PreChatData, listener: PreChatAdapter.Listener) {
        val preChatTheme = theme.getPreChatTheme()
        val context = binding.root.context
        val tintColor = context.resolveColor(
            preChatTheme.getInputFieldTextColor()
        )

        // The checkbox starts tinted with the input text colour, applied over the drawable with
        // SRC_IN.
        binding.checkbox.apply {
            setColorFilter(
                PorterDuffColorFilter(
                    tintColor,
                    PorterDuff.Mode.SRC_IN
                )
            )
            setOnClickListener {
                notifyGdprChanged(listener, item)
            }
        }

        val highlighted = context.getString(R.string.preChatGdprLinkText)
        val text = SpannableStringBuilder(
            context.getString(R.string.preChatGdprText, highlighted)
        )
        // The link words are located inside the formatted sentence, so both spans cover exactly
        // the text of preChatGdprLinkText.
        val spanStart = text.indexOf(highlighted, 0)

        // Link colour is the main colour when it is custom. Otherwise it is the GDPR link colour,
        // falling back to the input text colour. The chosen attribute is resolved afterwards.
        val linkColor = if (theme.usesCustomMainColor()) {
            theme.getMainColor()
        } else {
            theme.getPreChatTheme()
                .getGdprLinkTextColor()
                ?: preChatTheme.getInputFieldTextColor()
        }.let {
            context.resolveColor(it)
        }

        // The clickable span and the colour span share the same range.
        text.setSpan(
            GdprLinkSpan(item, listener),
            spanStart,
            spanStart + highlighted.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        text.setSpan(
            ForegroundColorSpan(linkColor),
            spanStart,
            spanStart + highlighted.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )

        binding.gdprText.apply {
            setText(text)
            setTextColor(
                itemView.getColorInt(
                    preChatTheme.getInputFieldTextColor()
                )
            )
            setHintTextColor(
                itemView.getColorInt(
                    preChatTheme.getInputFieldTextHintColor()
                )
            )
            // LinkMovementMethod lets the ClickableSpan receive taps.
            movementMethod =
                LinkMovementMethod.getInstance()
            setOnClickListener {
                // Clicks that end a link selection are handled by the link span
                if (selectionStart == -1 &&
                    selectionEnd == -1
                ) {
                    notifyGdprChanged(listener, item)
                    // After a toggle to checked, the checkbox and text are tinted back to the
                    // input text colour.
                    if (checked) {
                        updateTintColor(tintColor)
                    }
                }
            }
        }
        // Redraws the checkbox for the state the holder already holds.
        setChecked(checked)
    }

    private fun notifyGdprChanged(
        listener: PreChatAdapter.Listener,
        item: PreChatData
    ) {
        // The toggle comes first so the listener receives the new state.
        toggleChecked()
        listener.onGdprCheckedChanged(
            item,
            checked
        )
    }

    /**
     * Updates the field and swaps between the checked and unchecked drawables. It does not notify
     * the listener.
     */
    fun setChecked(isChecked: Boolean) = binding.run {
        checked = isChecked
        val res = if (isChecked) {
            R.drawable.checkboxChecked
        } else {
            R.drawable.checkboxUnchecked
        }
        checkbox
            .setImageResource(res)
    }

    private fun toggleChecked() {
        setChecked(!checked)
    }

    /**
     * One colour goes to both the checkbox filter and the text.
     */
    fun setTintColor(tintColor: Int) {
        binding.run {
            checkbox
                .setColorFilter(
                    PorterDuffColorFilter(
                        tintColor,
                        PorterDuff.Mode.SRC_IN
                    )
                )
            gdprText
                .setTextColor(
                    tintColor
                )
        }
    }

    fun updateTintColor(tintColor: Int) {
        setTintColor(tintColor)
    }

    class GdprLinkSpan(
        private val item: PreChatData,
        private val listener: PreChatAdapter.Listener
    ) : ClickableSpan() {
        /**
         * Does nothing when the item has no link.
         */
        override fun onClick(widget: View) {
            item.link?.let {
                listener.onLinkClicked(it)
            }
        }
    }

}
