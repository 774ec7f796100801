/*
 * Turns one KdsOrder's per-item status quantities into rows, one for each item and each status
 * with a positive quantity. Rows are grouped as unconfirmed, then confirmed (with ready rows mixed
 * in only while ordersAdapter is locked), then cancelled-not-acknowledged, then unavailable. Each
 * row shows a title, a quantity kept in thousandths and converted for display, and a background
 * colour and icon chosen by status; cancelled rows are struck through. Taps go to
 * ordersAdapter.showOrderActionSheet with this order's position unless ordersAdapter is locked,
 * and the lock is read both when the rows are built and at tap time.
 */
package app.adapters

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.shopman.kds.R
import com.eldevio.kds.helper.KdsUtils
import com.eldevio.kds.model.CartItemSummary
import com.eldevio.kds.model.KdsOrder
import app.money.MoneyFormatter

class OrderStatusAdapter(
    private val context: Context,
    private val tableOrder: KdsOrder,
    private val orderPosition: Int,
    private val ordersAdapter: TableOrdersAdapter,
    private val localeUtil: MoneyFormatter
) : RecyclerView.Adapter<OrderStatusAdapter.OrderViewHolder>() {

    /**
     * Filled only in init, so this adapter does not follow later changes to tableOrder.
     */
    private val orders: MutableList<CartItemSummary> = ArrayList()

    override fun onBindViewHolder(holder: OrderViewHolder, position: Int) {
        holder.title.setText(orders[position].title)
        val qty: String =
            localeUtil.formatPlain(formatQty(orders[position].qty).toDouble())
        holder.total.setText("x$qty")
        // Strike-through and icon visibility are reset on every bind, because a recycled holder
        // may still carry a cancelled row's strike or hidden icon.
        setStrikeThrough(holder.title, false)
        setStrikeThrough(holder.total, false)
        holder.icon.visibility = View.VISIBLE
        holder.icon.setColorFilter(KdsUtils.getColor(context, R.color.material_grey900))
        // Status strings are compared with the KdsUtils constants, ignoring case.
        if (orders[position].type.equals(
                KdsUtils.unconfirmedStatus,
                true
            )
        ) {
            holder.bg.setBackgroundResource(R.color.material_green100)
            holder.icon.setImageResource(R.drawable.waiting_filled)
        } else if (orders[position].type.equals(
                KdsUtils.confirmedStatus,
                true
            )
        ) {
            holder.bg.setBackgroundResource(R.color.material_yellow100)
            holder.icon.setImageResource(R.drawable.cooking_filled)
        } else if (orders[position].type.equals(
                KdsUtils.readyStatus,
                true
            )
        ) {
            // Ready rows exist only if ordersAdapter was locked when this adapter was built.
            holder.bg.setBackgroundResource(R.color.material_deeppurple100)
            holder.icon.setImageResource(R.drawable.ready_filled)
        } else if (orders[position].type.equals(
                KdsUtils.cancelledStatus,
                true
            )
        ) {
            holder.bg.setBackgroundResource(R.color.material_red100)
            holder.icon.visibility = View.GONE
            setStrikeThrough(holder.title, true)
            setStrikeThrough(holder.total, true)
        } else {
            // Unavailable rows land here, because no branch above matches
            // KdsUtils.unavailableStatus; they get no background and no icon.
            holder.bg.setBackgroundResource(0)
            holder.icon.visibility = View.GONE
        }
        holder.itemView.setOnClickListener(View.OnClickListener {
            // Taps are ignored while ordersAdapter is locked. The sheet is chosen by orderPosition,
            // not by the tapped row.
            if (!ordersAdapter.isLocked) ordersAdapter.showOrderActionSheet(orderPosition)
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderViewHolder {
        val inflatedView =
            LayoutInflater.from(parent.context).inflate(R.layout.list_view_items_list_v2, parent, false)
        return OrderViewHolder(inflatedView)
    }

    private fun formatQty(l: Long): String {
        // Zero gives "0"; any other value is divided by 1000.0, so 2500 gives "2.5" and 1000 gives
        // "1.0".
        return if (l == 0L) "0" else "" + l / 1000.0
    }

    override fun getItemCount(): Int {
        return orders.size
    }

    inner class OrderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView
        val title: TextView
        val total: TextView
        val bg: RelativeLayout

        init {
            icon = view.findViewById<ImageView>(R.id.icon)
            title = view.findViewById<TextView>(R.id.title)
            total = view.findViewById<TextView>(R.id.total)
            bg = view.findViewById<RelativeLayout>(R.id.bg)
        }
    }

    companion object {
        fun setStrikeThrough(textView: TextView, strike: Boolean) {
            if (strike) {
                textView.paintFlags = textView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            } else {
                // Only the strike-through bit is cleared; the other paint flags are kept.
                textView.paintFlags = textView.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            }
        }
    }

    init {
        orders.clear()
        val unconfirmedItems: MutableList<CartItemSummary> = ArrayList()
        val confirmedItems: MutableList<CartItemSummary> = ArrayList()
        val cancelItems: MutableList<CartItemSummary> = ArrayList()
        val unavailableItems: MutableList<CartItemSummary> = ArrayList()
        // One summary entry per status that has a quantity
        for ((_, value) in tableOrder.tableOrderStatuses!!) {
            if (value.qtyUnConfirmedMillis > 0L) {
                val status = CartItemSummary()
                status.id = value.id
                status.title = value.title
                status.cId = value.cId
                status.type = KdsUtils.unconfirmedStatus
                status.qty = value.qtyUnConfirmedMillis
                unconfirmedItems.add(status)
            }
            if (value.qtyConfirmedMillis > 0L) {
                val status = CartItemSummary()
                status.id = value.id
                status.title = value.title
                status.cId = value.cId
                status.type = KdsUtils.confirmedStatus
                status.qty = value.qtyConfirmedMillis
                confirmedItems.add(status)
            }
            // Ready quantities go into confirmedItems, so each ready row sits next to its item's
            // confirmed row. For example, an item with 1000 confirmed and 2000 ready yields "x1"
            // then "x2".
            if (ordersAdapter.isLocked && value.qtyReadyMillis > 0L) {
                val status = CartItemSummary()
                status.id = value.id
                status.title = value.title
                status.cId = value.cId
                status.type = KdsUtils.readyStatus
                status.qty = value.qtyReadyMillis
                confirmedItems.add(status)
            }
            if (value.qtyCancelNotAckMillis > 0L) {
                val status = CartItemSummary()
                status.id = value.id
                status.title = value.title
                status.cId = value.cId
                status.type = KdsUtils.cancelledStatus
                status.qty = value.qtyCancelNotAckMillis
                cancelItems.add(status)
            }
            if (value.qtyUnavailableMillis > 0L) {
                val status = CartItemSummary()
                status.id = value.id
                status.title = value.title
                status.cId = value.cId
                status.type = KdsUtils.unavailableStatus
                status.qty = value.qtyUnavailableMillis
                unavailableItems.add(status)
            }
        }

        // Add them in order
        orders.addAll(unconfirmedItems)
        // The order of these addAll calls sets the order of the groups on screen.
        orders.addAll(confirmedItems)
        orders.addAll(cancelItems)
        orders.addAll(unavailableItems)
    }
}
