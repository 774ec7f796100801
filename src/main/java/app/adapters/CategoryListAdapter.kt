/*
 * Shows Category rows with checkboxes and tracks the oIds of checked rows in selectedIds. That
 * list starts from the constructor argument and is read back through selectedIds or
 * getSelectedIds. A row tap only flips the checkbox. Only the checkbox listener adds or removes
 * ids, so the list changes in one place.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.shopman.kds.R
import com.eldevio.kds.model.Category

class CategoryListAdapter(context: Context, selectedIds: MutableList<String>?) :
    RecyclerView.Adapter<CategoryListAdapter.CategoryViewHolder>() {

    private val context: Context
    private var categories: MutableList<Category> = ArrayList()
    /**
     * When the constructor gets a non-null list, this property holds that same list object, so the
     * caller's list is changed in place as boxes are toggled.
     */
    var selectedIds: MutableList<String> = ArrayList()
        private set

    fun addCategory(category: Category) {
        categories.add(category)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        // The checked state comes from selectedIds, so a row keeps its selection when it scrolls
        // away and is rebound.
        holder.check.isChecked = selectedIds.contains(categories[holder.adapterPosition].oId)
        holder.title.text = categories[position].name
        // Flipping the checkbox here fires the change listener below, which keeps selectedIds in
        // step.
        holder.itemView.setOnClickListener { v ->
            holder.check.isChecked = !holder.check.isChecked
        }
        holder.check.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                // A recycled holder fires this while being rebound to an already selected id
                if (!selectedIds.contains(categories[holder.adapterPosition].oId))
                    // The contains check keeps each id in the list at most once.
                    selectedIds.add(categories[holder.adapterPosition].oId!!)
            } else if (selectedIds.contains(
                    categories[holder.adapterPosition].oId
                )
            ) selectedIds.remove(categories[holder.adapterPosition].oId)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val inflatedView =
            LayoutInflater.from(parent.context).inflate(R.layout.list_view_category_list, parent, false)
        return CategoryViewHolder(inflatedView)
    }

    /**
     * Returns the same list as selectedIds, read-only in type only, so it reflects later toggles.
     */
    val getSelectedIds: List<String>
        get() = selectedIds

    override fun getItemCount(): Int {
        return categories.size
    }

    inner class CategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var title: TextView
        var check: CheckBox

        init {
            title = view.findViewById(R.id.title)
            check = view.findViewById(R.id.check)
        }
    }

    init {
        this.context = context
        // A null argument keeps the empty list created at declaration.
        if (selectedIds != null) this.selectedIds = selectedIds
    }
}
