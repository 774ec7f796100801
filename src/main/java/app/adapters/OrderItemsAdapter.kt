/*
 * Lists an order's final cart items as raw maps read by key, each row with a name and unit, a
 * bracketed base quantity, an amount and a checkbox. Checked item ids are kept as strings in
 * selectedIds. Binding writes the title first; computeAmount then appends to the title and returns
 * the amount shown in the total view. Row taps flip the checkbox, and its listener updates
 * selectedIds.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.money.MoneyFormatter
import com.shopman.kds.R
import com.eldevio.kds.helper.KdsUtils
import com.eldevio.kds.model.OrderDocument

class OrderItemsAdapter(context: Context, order: OrderDocument,localeUtil: MoneyFormatter): RecyclerView.Adapter<OrderItemsAdapter.ItemViewHolder>() {
    private var cartItems: MutableList<Map<String, Any>> = mutableListOf()
    private val appContext: Context = context
    private var selectedIds: MutableList<String> = mutableListOf()
    private val localeUtil=localeUtil
    private var pastCartTotals: Map<String, Double> = mutableMapOf()
    private var pendingIds: MutableList<String> = mutableListOf()

    /**
     * pendingIds is filled with every item's id once here, and this adapter never changes it
     * afterwards, whatever the selection.
     */
    init {
        cartItems.clear()
        pastCartTotals = order.pastCart
        cartItems = order.finalItems
        cartItems.forEach { cartItem -> pendingIds.add(cartItem["id"].toString()) }
    }

    /**
     * A positive "newOrder" value becomes the amount. Otherwise the amount is "f" when "ff" is
     * true and "q" when it is not. In both cases "f" or "q" is appended to the title in brackets.
     * Example: newOrder 2.0, ff false and q 5 return 2.0, while the title shows q's value. "ff"
     * must be a non-null Boolean and "newOrder" a Double, or the casts throw.
     */
    private fun computeAmount(cartItem: Map<String, Any>, titleView: TextView): Double {
        var useFullQty:Boolean=false
        var amount= 0.0

        // Without a positive "newOrder" the amount is taken from "f" or "q"
        if (cartItem.containsKey("newOrder") && cartItem["newOrder"] as Double > 0.0) {
            amount = cartItem["newOrder"] as Double
        } else {
            useFullQty = true
        }
        if (cartItem["ff"] as Boolean) {
            if(useFullQty)
                amount = KdsUtils.toDouble(cartItem["f"]!!)
            val amountString = localeUtil.format2(KdsUtils.toDouble(cartItem["f"]!!))
            titleView.text = "${titleView.text} [$amountString]"

        } else{
            if(useFullQty)
                amount= KdsUtils.toDouble("${cartItem["q"]}")
            val amountString = localeUtil.format2(cartItem["q"].toString().toDouble())
            titleView.text = "${titleView.text} [$amountString]"
        }
        return amount


    }

    private fun onItemChecked(
        holder: ItemViewHolder,
        buttonView: CompoundButton,
        isChecked: Boolean
    ) {
        if (isChecked) {
            // Checking an already selected id, as a rebind after selectAll does, adds it once.
            if (!selectedIds.contains(cartItems[holder.adapterPosition]["id"].toString()))
                selectedIds.add(cartItems[holder.adapterPosition]["id"].toString())

        } else if (selectedIds.contains(cartItems[holder.adapterPosition]["id"].toString())) {
            selectedIds.remove(cartItems[holder.adapterPosition]["id"].toString())
        }


    }



     /**
      * Clears first, so the selection becomes exactly the items' ids in list order, with nothing
      * left over from before. An item without "id" adds the string "null".
      */
     fun selectAll() {
        selectedIds.clear()
        cartItems.forEach { cartItem ->
            selectedIds.add(cartItem["id"].toString())
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val cartItem = cartItems[position]
        val unit = if (cartItem["unit"] != null) cartItem["unit"].toString() else ""
        // The title must be set before computeAmount, because it appends the bracketed quantity to
        // the current text.
        holder.titleView.text = "${cartItem["name"]} $unit"
        val amountString = localeUtil.format2(computeAmount(cartItem, holder.titleView))
        holder.totalView.text = "x$amountString"

        holder.itemView.setOnClickListener { view -> onRowClick(holder, view) }
        // The box state comes from selectedIds, so a recycled holder shows its current item's
        // selection.
        holder.checkBox.setChecked(selectedIds.contains(cartItems[holder.adapterPosition]["id"].toString()))
        holder.checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            onItemChecked(
                holder,
                buttonView,
                isChecked
            )
        }
    }




    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.list_view_items_list_order,parent,false)
        return ItemViewHolder(view)
    }

    private fun onRowClick(holder: ItemViewHolder, view: View) {
        holder.checkBox.setChecked(!holder.checkBox.isChecked())
    }

     /**
      * Returns the list the adapter itself edits, so changes made by the caller alter the
      * selection.
      */
     fun getSelectedIds(): MutableList<String> {
        return selectedIds
    }
    /**
     * The ids of the rows shown, the items that wait for the kitchen.
     */
    fun getPendingIds(): MutableList<String> {
        return pendingIds
    }
    fun getCartItems(): MutableList<Map<String, Any>> {
        return cartItems
    }

    override fun getItemCount(): Int {
        return cartItems.size
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        val titleView: TextView = itemView.findViewById(R.id.title)
        val totalView: TextView = itemView.findViewById(R.id.total)

        val checkBox: CheckBox = itemView.findViewById(R.id.check)

    }


}
