/*
 * selectedPaths is the caller's own list, changed in place. toggleSelection removes a path that is
 * present or adds one that is missing. Items without a path are never selected or toggled.
 */
package selection

import androidx.recyclerview.widget.RecyclerView
import app.documents.Document

/** A list of documents of which those whose paths are in [selectedPaths] are selected. */
abstract class SelectableAdapter<VH : RecyclerView.ViewHolder, T : Document>(
    private val items: List<T>,
    private val selectedPaths: MutableList<String>
) : RecyclerView.Adapter<VH>() {

    fun getAllItems(): List<T> = items

    fun isSelected(item: T): Boolean = item.path in selectedPaths

    fun toggleSelection(item: T) {
        val path = item.path ?: return
        if (!selectedPaths.remove(path)) selectedPaths.add(path)
    }
}
