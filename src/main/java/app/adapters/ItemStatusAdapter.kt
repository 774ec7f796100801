/*
 * Shows a checkable list of cart item summaries, each row with a title, a status icon and a
 * checkbox. It keeps the ids of checked rows in selectedIds. Tapping a row flips its checkbox, and
 * the checkbox listener then updates selectedIds. selectAll and clearSelected edit that list
 * directly and rebind every row so the checkboxes match it.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.shopman.kds.R
import com.eldevio.kds.helper.KdsUtils
import com.eldevio.kds.model.CartItemSummary

class ItemStatusAdapter(context: Context): RecyclerView.Adapter<ItemStatusAdapter.StatusViewHolder>() {

    private val items: MutableList<CartItemSummary> = mutableListOf()
    private val appContext: Context = context

    /**
     * Ids of checked rows. Each id appears at most once, because both adding paths check contains
     * first.
     */
    private var selectedIds: MutableList<String> = mutableListOf()






    /**
     * Finds the item by holder.adapterPosition, not pos, so it acts on the row the holder shows
     * now. An item with a null id throws when checked.
     */
    private fun onItemChecked(
        pos: Int,
        holder: StatusViewHolder,
        buttonView: CompoundButton,
        isChecked: Boolean
    ) {
        if (isChecked) {
            if (!selectedIds.contains(items[holder.adapterPosition].id)) {
                selectedIds.add(items[holder.adapterPosition].id!!)
            }
        } else {
            selectedIds.remove(items[holder.adapterPosition].id)
        }

    }


    fun addItem(singleItem: CartItemSummary) {
        items.add(singleItem)
        notifyDataSetChanged()
    }

    /**
     * Keeps ids that are already selected and adds the rest, then rebinds every row so each
     * checkbox shows checked. A null id throws here.
     */
    fun selectAll() {

        items.forEach { cartItem ->
            if (!selectedIds.contains(cartItem.id)) selectedIds.add(cartItem.id!!)
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: StatusViewHolder, position: Int) {
        holder.titleView.text = items[position].title
            // The type is matched ignoring case. A type matching neither status leaves the icon as
            // the view already had it.
            if (items[position].type.equals(
                    KdsUtils.unconfirmedStatus,
                    true
                )
            ) {
                holder.iconView.setImageResource(R.drawable.waiting_filled);
            } else if (items[position].type.equals(
                    KdsUtils.confirmedStatus,
                    true
                )
            ) {
                holder.iconView.setImageResource(R.drawable.ready_filled);

            }

        // The box state comes from selectedIds, not from the recycled view, so a reused holder
        // shows its new item's selection.
        holder.checkBox.isChecked=selectedIds.contains(items[position].id)
        holder.itemView.setOnClickListener { view ->
            onRowClick(holder,view)
        }
        holder.checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            onItemChecked(position,holder,buttonView,isChecked)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatusViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.list_view_items_list_order,parent,false)
        return StatusViewHolder(view)
    }

    fun clearSelected() {
        selectedIds.clear()
        notifyDataSetChanged()
    }

    /**
     * Only flips the checkbox; the listener set in onBindViewHolder then updates selectedIds.
     */
    private fun onRowClick(holder: StatusViewHolder, view: View) {
        holder.checkBox.setChecked(!holder.checkBox.isChecked())

    }

     /**
      * Returns the list the adapter itself edits, so changes made by the caller alter the
      * selection.
      */
     fun getSelectedIds(): MutableList<String> {
        return selectedIds
    }
    fun getItems(): MutableList<CartItemSummary> {
        return items
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class StatusViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        val titleView: TextView = itemView.findViewById(R.id.title)
        val totalView: TextView = itemView.findViewById(R.id.total)

        val iconView: ImageView = itemView.findViewById(R.id.icon)
        val checkBox: CheckBox = itemView.findViewById(R.id.check)

    }


}
