/*
 * Grid adapter with one extra cell: position 0 is always the camera tile, and item n sits at
 * position n+1. The adapter keeps its own selection by path and mirrors each toggle into
 * FilePickerPreferences. The callback then lets the host refresh its menu from that store.
 */
package app.photoadapter

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.files.DocInfo
import app.ui.binding.SquareCheckBinding
import coil.load
import com.synevik.library.R
import filepicker.FilePickerPreferences
import selection.DocumentSelectionCallback

/**
 * The picker's grid: a camera tile first, then the images. A tap picks an image (or toggles it
 * when several may be picked) into the picker session and tells [callback].
 */
class PhotoAdapter(
    private val context: Context,
    private val items: MutableList<DocInfo>,
    private val selectionLimit: Int,
    private val multiSelect: Boolean,
    private val callback: DocumentSelectionCallback
) : RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder>() {

    class PhotoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val binding = SquareCheckBinding.bind(view)
    }

    /**
     * Held by path, not by position, and submitList leaves it unchanged.
     */
    private val selected = mutableListOf<String>()
    private var cameraClickListener: (() -> Unit)? = null

    fun onCameraClickListener(listener: () -> Unit) {
        cameraClickListener = listener
    }

    /**
     * Replaces the contents without notifying the view, so the caller has to refresh it. The copy
     * matters when list is items itself, because clear would empty it before addAll.
     */
    fun submitList(list: List<DocInfo>) {
        val copy = list.toList()
        items.clear()
        items.addAll(copy)
    }

    fun selectAll() {
        selected.clear()
        // Takes the first selectionLimit items; for example, a limit of 5 over 12 images selects
        // the first 5 paths. Unlike toggle, it writes nothing to FilePickerPreferences and does
        // not call the callback.
        selected.addAll(items.take(selectionLimit).map { it.path })
        notifyDataSetChanged()
    }

    fun deselectAll() {
        selected.clear()
        notifyDataSetChanged()
    }

    fun selectedFiles(): List<String> = selected.toList()

    fun selectedCount(): Int = selected.size

    fun totalCount(): Int = items.size

    /**
     * One more than the items, for the camera tile, so even with no images the grid shows that
     * tile.
     */
    override fun getItemCount(): Int = items.size + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder =
        PhotoViewHolder(LayoutInflater.from(context).inflate(R.layout.picker_item_photo, parent, false))

    override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
        val binding = holder.binding
        // Holders are reused between the camera tile and image cells, so each branch sets the
        // scale type, the checkbox and the click listener again.
        if (position == 0) {
            binding.icon.scaleType = ImageView.ScaleType.CENTER_INSIDE
            binding.icon.setImageResource(R.drawable.picker_ic_camera)
            binding.checkbox.visibility = View.GONE
            binding.root.setOnClickListener { cameraClickListener?.invoke() }
            return
        }
        // Shifts back by one to skip the camera tile.
        val item = items[position - 1]
        binding.icon.scaleType = ImageView.ScaleType.CENTER_CROP
        binding.icon.load(Uri.parse(item.path))
        binding.checkbox.visibility = if (multiSelect) View.VISIBLE else View.GONE
        // The check state is read from selected on every bind, so notifyDataSetChanged after a
        // toggle redraws every checkbox.
        binding.checkbox.isChecked = item.path in selected
        binding.root.setOnClickListener { toggle(item) }
        binding.checkbox.setOnClickListener { toggle(item) }
    }

    private fun toggle(item: DocInfo) {
        if (item.path in selected) {
            selected.remove(item.path)
            FilePickerPreferences.remove(item.path, 1)
        } else {
            // In single-pick mode the previous pick is dropped first, so the limit check below
            // passes. For example, with limit 1 and A picked, tapping B leaves only B.
            if (!multiSelect) selected.clear()
            // At the limit a new tap changes nothing: no redraw and no callback. For example, a
            // limit of 3 with 3 already picked ignores a fourth tap.
            if (selected.size >= selectionLimit) return
            selected.add(item.path)
            FilePickerPreferences.add(item.path, 1)
        }
        notifyDataSetChanged()
        // Runs after the store has been updated, so the host reads the new picks.
        callback.updateSelectMenu()
    }
}
