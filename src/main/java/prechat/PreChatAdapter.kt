/*
 * Lays out the pre-chat form in a RecyclerView: one row per PreChatData item, its kind picked by
 * type, and a button row after the last item. Holders get valuesListener instead of the caller's
 * listener, so each value typed is stored in values first and then forwarded. Rebinding reads
 * values and titles back, which keeps a recycled row's content.
 */
package prechat

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.model.PreChatData
import chat.holders.ButtonViewHolder
import chat.holders.GdprViewHolder
import chat.holders.InputViewHolder
import chat.holders.TextViewHolder
import com.synevik.library.R
import com.synevik.library.core.options.design.HCTheme

/**
 * The pre-chat form: an input row per field, a picker row for the department, the GDPR row and
 * the Continue button under them. It keeps what was typed, so a row shown again shows its value.
 */
class PreChatAdapter(
    private val items: List<PreChatData>,
    private val theme: HCTheme,
    private val listener: Listener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface Listener {
        fun onContinueClicked()
        fun onGdprCheckedChanged(item: PreChatData, isChecked: Boolean)
        fun onLinkClicked(link: String)
        fun onValueChanged(key: String, value: String?)
        fun onItemClicked(id: Int?)
    }

    private val values = mutableMapOf<String, String?>()
    private val titles = mutableMapOf<Int?, String?>()

    /**
     * Delegates every method to listener except onValueChanged, which records the value before
     * forwarding it.
     */
    private val valuesListener = object : Listener by listener {
        override fun onValueChanged(key: String, value: String?) {
            values[key] = value
            listener.onValueChanged(key, value)
        }
    }

    /** The picker row of [id] shows [title] as its value. */
    fun setTitle(id: Int?, title: String?) {
        titles[id] = title
        // Only the first department row with that id is refreshed; without one, the title is just
        // stored.
        items.indexOfFirst { it.id == id && it.type.isDepartmentField }.takeIf { it >= 0 }?.let(::notifyItemChanged)
    }

    /**
     * The extra row is the button, at position items.size.
     */
    override fun getItemCount() = items.size + 1

    override fun getItemViewType(position: Int): Int {
        val item = items.getOrNull(position) ?: return BUTTON
        return when {
            item.type == PreChatData.Type.GDPR_CHECKBOX -> GDPR
            item.type.isDepartmentField -> TEXT
            else -> INPUT
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            GDPR -> GdprViewHolder(inflater.inflate(R.layout.hc_item_prechat_gdpr, parent, false), theme)
            TEXT -> TextViewHolder(inflater.inflate(R.layout.hc_item_prechat_text, parent, false), theme)
            INPUT -> InputViewHolder(inflater.inflate(R.layout.hc_item_prechat_input, parent, false), theme)
            else -> ButtonViewHolder(inflater.inflate(R.layout.hc_item_prechat_button, parent, false), theme)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is GdprViewHolder -> holder.bind(items[position], valuesListener)
            is TextViewHolder -> {
                holder.bind(items[position], valuesListener)
                // Only a stored title is set; otherwise the row shows what bind gave it.
                titles[items[position].id]?.let(holder::setTitle)
            }
            is InputViewHolder -> {
                val item = items[position]
                // The flag is true when no input row follows: for the items input, input,
                // department, GDPR it is false at position 0 and true at 1.
                holder.bind(item, (position + 1 until items.size).none { getItemViewType(it) == INPUT }, valuesListener)
                // Runs after bind so the stored value wins; a key never typed gives null, which
                // empties the field.
                holder.itemView.findViewById<EditText>(R.id.input)?.setText(values[item.key])
            }
            is ButtonViewHolder -> holder.bind(valuesListener)
        }
    }

    private companion object {
        const val INPUT = 0
        const val TEXT = 1
        const val GDPR = 2
        const val BUTTON = 3
    }
}
