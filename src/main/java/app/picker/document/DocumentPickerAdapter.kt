/*
 * Shows documents as checkable rows with icon, name, size and an optional detail line, and narrows
 * the rows by a name query. The list given at construction goes to SelectableAdapter and also
 * starts as mFilteredList, which binding and counting read; the Filter rebuilds mFilteredList from
 * getAllItems() and redraws the whole list. Taps on a row or its checkbox go through
 * toggleDocument, which records the path in FilePickerPreferences, flips the checkbox and then
 * asks the callback to refresh its selection menu. The checkbox's change listener updates the
 * adapter's own selection and the row background.
 */
package app.picker.document

import android.content.Context
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import app.ui.binding.CheckBoxItemBinding
import com.synevik.library.utils.views.HCSmoothCheckBox
import androidx.recyclerview.widget.RecyclerView
import com.synevik.library.R.color as ColorIds
import com.synevik.library.R.layout as LayoutIds
import com.synevik.library.R.drawable as DrawableIds
import filepicker.FilePickerPreferences
import app.documents.Document
import app.documents.DocumentMetadata
import selection.DocumentSelectionCallback
import selection.SelectableAdapter
import java.util.Locale

/**
 * Only the filter replaces mFilteredList after construction, so getItemCount and onBindViewHolder
 * always read the currently shown subset.
 */
internal class DocumentPickerAdapter(
    private val context: Context,
    private var mFilteredList: List<Document>,
    selectedPaths: MutableList<String>,
    private val selectionCallback: DocumentSelectionCallback?
) : SelectableAdapter<DocumentPickerAdapter.DocumentViewHolder, Document>(mFilteredList, selectedPaths), Filterable {

    inner class DocumentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = CheckBoxItemBinding.bind(itemView)

        /**
         * With a limit of one, the path is only added and the checkbox is left unchanged.
         * Otherwise a checked row is unselected and its checkbox hidden, and an unchecked row is
         * selected only while canSelectMore() allows it, so a tap at the limit changes nothing.
         */
        private fun toggleDocument(document: Document,callback: DocumentSelectionCallback?): Unit? {
            val path = document.path
            if (FilePickerPreferences.getMaxCount() == 1) {
                FilePickerPreferences.add(path, 2)
            } else if (binding.checkBox.isChecked) {
                path?.let { FilePickerPreferences.remove(it,2) }
                binding.checkBox.setChecked(!binding.checkBox.isChecked, true)
                binding.checkBox.visibility = View.GONE
            } else if (FilePickerPreferences.canSelectMore()) {
                FilePickerPreferences.add(path, 2)// select file
                binding.checkBox.setChecked(!binding.checkBox.isChecked, true)
                binding.checkBox.visibility = View.VISIBLE
            }
            // This runs on every path, including taps refused at the limit, and yields null when
            // there is no callback.
            return callback?.updateSelectMenu()
        }

        fun bind(document: Document, callback: DocumentSelectionCallback?) {
            val metadata: DocumentMetadata? = document.metadata
            val iconRes = metadata?.iconRes ?: DrawableIds.defaultFileIcon
            binding.icon.setImageResource(iconRes)

            // The detail line shows only for the two fallback icons. With null metadata the
            // default icon is used and the detail text is set to null.
            if (iconRes == DrawableIds.defaultFileIcon || iconRes == DrawableIds.genericFileIcon) {
                binding.detailText.visibility = View.VISIBLE
                binding.detailText.text = metadata?.detail
            } else {
                binding.detailText.visibility = View.GONE
            }

            binding.titleText.text = document.name
            // A missing or non-numeric size string is shown as zero bytes rather than failing.
            val size = document.size?.toLongOrNull() ?: 0L
            binding.subtitleText.text = Formatter.formatShortFileSize(context, size)
            binding.root.setOnClickListener {
             toggleDocument(document,callback)
            }
            // The old listener is dropped before this document's checked state is set, so a
            // recycled row cannot run the previous document's toggleSelection. The new listener is
            // attached only afterwards.
            binding.checkBox.setOnCheckedChangeListener(null)
            binding.checkBox.setOnClickListener {
                toggleDocument(document,callback)
            }
            binding.checkBox.isChecked = isSelected(document)
            binding.root.setBackgroundResource(if (isSelected(document)) ColorIds.selectedItemBackground else ColorIds.itemBackground)
            binding.checkBox.visibility = if (isSelected(document)) View.VISIBLE else View.GONE
                binding.checkBox.setOnCheckedChangeListener(object : HCSmoothCheckBox.OnCheckedChangeListener {
                override fun onCheckedChanged(
                    checkBox: HCSmoothCheckBox,
                    isChecked: Boolean
                ) {
                    toggleSelection(document)
                    binding.root.setBackgroundResource(if (isChecked) ColorIds.selectedItemBackground else ColorIds.itemBackground)
                }
            })
        }
    }

    private val filter = object : Filter() {
        override fun performFiltering(charSequence: CharSequence): FilterResults {
            val charString = charSequence.toString()
            // An empty query restores every item from getAllItems().
            val filtered = if (charString.isEmpty()) {
                getAllItems()
            } else {
                getAllItems()
                    .filter {
                        // Name and query are both lowercased (Locale.ROOT). Documents with a
                        // null name never match a non-empty query.
                        it.name?.lowercase(Locale.ROOT)?.contains(charString.lowercase(Locale.ROOT)) == true
                    }
            }
            // Runs on the filter's worker thread: the list is swapped only in publishResults, on
            // the main thread that binds it.
            return FilterResults().apply { values = filtered }
        }

        override fun publishResults(
            charSequence: CharSequence,
            filterResults: FilterResults
        ) {
            // The cast holds because performFiltering always stores a List<Document> in values.
            // The whole list is redrawn since any row may have moved.
            mFilteredList = filterResults.values as List<Document>
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DocumentViewHolder {
        val view = LayoutInflater.from(context).inflate(LayoutIds.file_item, parent, false)
        return DocumentViewHolder(view)
    }

    override fun onBindViewHolder(holder: DocumentViewHolder, position: Int) {
        holder.bind(mFilteredList[position],selectionCallback)
    }

    override fun getItemCount() = mFilteredList.size

    override fun getFilter(): Filter = filter
}
