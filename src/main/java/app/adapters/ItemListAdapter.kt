/*
 * Lists one order's items as rows showing the name, an optional unit and a quantity prefixed with
 * "x" and formatted by MoneyFormatter.format2. Every row tap calls adapter.showActionSheet with
 * the order's position in the parent OrderListAdapter, so all rows of one order open the same
 * sheet. The item list is picked once, in init, and is not refreshed afterwards.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.shopman.kds.R
import com.eldevio.kds.model.OrderDocument
import app.money.MoneyFormatter

/**
 * type "after", in any case, lists order.getItems(). Any other value lists getFinalItems().
 */
class ItemListAdapter(
    private val context: Context,
    order: OrderDocument,
    private val position: Int,
    private val adapter: OrderListAdapter,
    type: String,
    private val localeUtil: MoneyFormatter
) : RecyclerView.Adapter<ItemListAdapter.ItemViewHolder>() {

    /**
     * Each item is a string-keyed map, read here through the keys "name", "unit", "ff",
     * "newOrder", "f" and "q".
     */
    private var items: MutableList<Map<String, Any>>? = ArrayList()
    private val labels: MutableList<String> = ArrayList()

    override fun onBindViewHolder(holder: ItemViewHolder, i: Int) {
        val item: Map<String, Any> = items!!.get(i)
        var unit = ""
        if (item["unit"] != null) unit = item["unit"].toString()
        // Without a unit the text keeps a trailing space; for example, name "Rice" with no unit
        // gives "Rice ".
        holder.title.setText("${item["name"]} $unit")
        // The "ff" entry must be present and a Boolean, otherwise this cast throws.
        val ff = item["ff"] as Boolean
        if (ff) {
            // "newOrder" wins whenever it is present, whatever ff is; ff only chooses between "f"
            // and "q" as the fallback quantity.
            if (item.containsKey("newOrder")) {
                val newOrder: String =
                    localeUtil.format2(item["newOrder"].toString().toDouble())
                holder.total.setText("x$newOrder")
            } else {
                val f: String =
                    localeUtil.format2(item["f"].toString().toDouble())
                holder.total.setText("x$f")
            }
        } else {
            if (item.containsKey("newOrder")) {
                val newOrder: String =
                    localeUtil.format2(item["newOrder"].toString().toDouble())
                holder.total.setText("x$newOrder")
            } else {
                val q: String =
                    localeUtil.format2(item["q"].toString().toDouble())
                holder.total.setText("x$q")
            }
        }
        holder.itemView.setOnClickListener(View.OnClickListener {
            // This is the order's position given to the constructor, not the tapped item index i.
            adapter.showActionSheet(position)
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val inflatedView =
            LayoutInflater.from(parent.context).inflate(R.layout.list_view_items_list, parent, false)
        return ItemViewHolder(inflatedView)
    }

    override fun getItemCount(): Int {
        return items!!.size
    }

    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var title: TextView
        var total: TextView

        init {
            title = view.findViewById<TextView>(R.id.title)
            total = view.findViewById<TextView>(R.id.total)
        }
    }

    init {
        // The field is replaced outright, so the clear only empties the initial list.
        this.items?.clear()
        if (type.equals(
                "after",
                true
            )
        ) this.items = order.items?.toMutableList() else this.items = order.finalItems
    }
}
