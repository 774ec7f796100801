/*
 * Shows one card per table order in a RecyclerView and, when a card is tapped, opens a bottom
 * sheet where kitchen staff move item quantities between states by writing event batches to
 * Firestore. Orders enter through addTableOrder or addTableOrderQuietly, which attach the table's
 * per-item status map before storing the order, and onBindViewHolder renders each card from that
 * list and wires its tap to showOrderActionSheet. The sheet splits the status map into
 * unconfirmed, confirmed and cancelled-not-acknowledged lists, each held by its own
 * ItemStatusAdapter, and each action button turns the rows selected there into KdsEvent entries
 * merged into the order's document. The locked flag gates card taps, and colorByElapsed switches
 * the card header between a status label on default colours and a colour chosen by time since the
 * last update.
 */
package app.adapters

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.money.MoneyFormatter
import app.time.TimeFormatter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.firestore.SetOptions
import com.shopman.kds.R
import com.eldevio.kds.activity.KDSActivity
import com.eldevio.kds.helper.FirestoreRefs
import com.eldevio.kds.helper.KdsUtils
import com.eldevio.kds.helper.SharedPrefs
import com.eldevio.kds.model.CartItemSummary
import com.eldevio.kds.model.KdsEvent
import com.eldevio.kds.model.KdsOrder
import com.eldevio.kds.model.TableStatusState
import java.util.Date
import java.util.HashMap

/**
 * context is cast to KDSActivity when an order is added and on every Firestore write, and to
 * Activity for its inflater, so it has to be that activity; type only decides whether table labels
 * get the "Table:" prefix, and localeUtil is handed on to each card's OrderStatusAdapter.
 */
class TableOrdersAdapter(private val context: Context, private val type: String, private val localeUtil: MoneyFormatter) : RecyclerView.Adapter<TableOrdersAdapter.OrderViewHolder>() {
    /**
     * Backing list whose index is the adapter position; getTableOrders hands out this same list,
     * so a caller that changes it must also notify the adapter.
     */
    private val tableOrders: MutableList<KdsOrder> = mutableListOf()
    /**
     * Read only inside the card click listener, so changing it affects the next tap without a
     * rebind.
     */
    private var locked = false
    /**
     * Read during binding; its setter does not notify, so cards already on screen change only when
     * they are rebound.
     */
    private var colorByElapsed = false

    /**
     * When tables.show is false the order is dropped entirely: not stored, not reported to the
     * activity, no refresh. The status map is attached before the order is added so the bind that
     * follows can read it.
     */
    fun addTableOrder(tableOrder: KdsOrder, tables: TableStatusState) {
        if (tables.show) {
            tableOrder.tableOrderStatuses = tables.map
            tableOrders.add(tableOrder)
            (context as KDSActivity).onTableOrdersChanged(tableOrder, tables.bell)
            notifyDataSetChanged()
        }
    }

    /**
     * Same storing step as addTableOrder but ignores tables.show and does not call the activity,
     * so the order is always listed and no bell is raised.
     */
    fun addTableOrderQuietly(tableOrder: KdsOrder, tables: TableStatusState) {
        tableOrder.tableOrderStatuses = tables.map
        tableOrders.add(tableOrder)
        notifyDataSetChanged()
    }

    /**
     * position must be a valid index into tableOrders, or the get below throws.
     */
    fun showOrderActionSheet(position: Int) {
        // The buttons write to the order the sheet opened for, even if the list is refilled.
        val tableOrder = tableOrders.get(position)
        // The view is inflated with a null root because the dialog takes it as its whole content.
        val inflater = (context as Activity).layoutInflater
        val view = inflater.inflate(R.layout.fragment_bottom_sheet_order_actionv2, null)
        val bottomSheetDialog = BottomSheetDialog(context)
        bottomSheetDialog.setContentView(view)
        // In landscape the sheet is forced fully expanded so the action buttons are not left below
        // the collapsed height.
        if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            val behavior = BottomSheetBehavior.from<View>(bottomSheet!!)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            val config = context.getResources().configuration

            // On screens wider than 450 dp the dialog is narrowed to 450 dp: at density 2.0 the
            // width is 450 × 2.0 + 0.5 = 900.5, truncated to 900 px, while the height fills the
            // screen.
            if (config.orientation == Configuration.ORIENTATION_LANDSCAPE && config.screenWidthDp > 450) {
                val scale = Resources.getSystem().displayMetrics.density
                val dpAsPixels = (450 * scale + 0.5f).toInt()

                val window = bottomSheetDialog.window
                window!!.setLayout(dpAsPixels, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        }
        // The dialog is shown before its lists are filled; the status rows are added further down,
        // after every button handler is wired.
        bottomSheetDialog.show()
        // Each of the three sections has its own ItemStatusAdapter; the buttons read both the rows
        // and the current selection from these adapters at the moment they are tapped.
        val unconfirmedRecyclerView = bottomSheetDialog.findViewById<RecyclerView?>(R.id.recycler_view_confirm)
        unconfirmedRecyclerView!!.setLayoutManager(LinearLayoutManager(context))
        val unconfirmedAdapter = ItemStatusAdapter(context)
        unconfirmedRecyclerView.setAdapter(unconfirmedAdapter)
        val confirmedRecyclerView = bottomSheetDialog.findViewById<RecyclerView?>(R.id.recycler_view_ready)
        confirmedRecyclerView!!.setLayoutManager(LinearLayoutManager(context))
        val confirmedAdapter = ItemStatusAdapter(context)
        confirmedRecyclerView.setAdapter(confirmedAdapter)
        val cancelledRecyclerView = bottomSheetDialog.findViewById<RecyclerView?>(R.id.recycler_view_cancel)
        cancelledRecyclerView!!.setLayoutManager(LinearLayoutManager(context))
        val cancelledAdapter = ItemStatusAdapter(context)
        cancelledRecyclerView.setAdapter(cancelledAdapter)
        val selectAllConfirm = bottomSheetDialog.findViewById<CheckBox?>(R.id.selectAllConfirm)
        // Checking selects every row of the unconfirmed list; unchecking clears the whole
        // selection, including rows picked one by one.
        selectAllConfirm!!.setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean -> if (isChecked) unconfirmedAdapter.selectAll() else unconfirmedAdapter.clearSelected() }
        val selectAllReady = bottomSheetDialog.findViewById<CheckBox?>(R.id.selectAllReady)
        selectAllReady!!.setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean -> if (isChecked) confirmedAdapter.selectAll() else confirmedAdapter.clearSelected() }
        val selectAllCancel = bottomSheetDialog.findViewById<CheckBox?>(R.id.selectAllCancel)
        selectAllCancel!!.setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean -> if (isChecked) cancelledAdapter.selectAll() else cancelledAdapter.clearSelected() }
        val confirmed = bottomSheetDialog.findViewById<View?>(R.id.confirmed)
        // Writes one "confirmed" event per selected unconfirmed row, all sharing the timestamp
        // taken when the button is tapped.
        confirmed!!.setOnClickListener { view1: View? ->
            val timestamp = Date().time
            val map = HashMap<String, KdsEvent?>()
            val items = unconfirmedAdapter.getItems()
            for (item in items) {
                val kdsEvent = KdsEvent()
                kdsEvent.eventType = "confirmed"
                kdsEvent.ts = timestamp
                if (unconfirmedAdapter.getSelectedIds().contains(item.id)) {
                    kdsEvent.id = item.id
                    kdsEvent.catId = item.cId
                    kdsEvent.name = item.title
                    // qty comes from the row, which was filled from the status's millis quantity
                    // field, so the event carries that same unit.
                    kdsEvent.qty = item.qty
                    val eventId = FirestoreRefs.newDocumentId()
                    // Every selected row is stored under a fresh key from
                    // FirestoreRefs.newDocumentId(), so events for the same item do not replace each
                    // other inside the map.
                    map.put(eventId, kdsEvent)
                }
            }
            // When nothing is selected no write happens, but the sheet is still dismissed.
            if (map.size > 0) {
                // The document path is the business id from the activity intent's "bid" extra,
                // collection tableOrdersV2, then the order id; either being null throws. With
                // SetOptions.merge() the new keys are merged into the existing kdsEvents map, so
                // earlier events in the document stay.
                val data = HashMap<String?, Any?>()
                data.put("kdsEvents", map)
                FirestoreRefs.businessCollection.document(((this.context as KDSActivity).getIntent()
                    .getStringExtra("bid"))!!).collection("tableOrdersV2")
                    .document(tableOrder.id!!).set(data, SetOptions.merge())
            }
            // The dialog closes right after the write is issued; the write's result is not awaited
            // or checked.
            bottomSheetDialog.dismiss()
        }

        // Writes a "confirmed" event batch, then a "ready" batch, for the selected unconfirmed items
        val confirmedAndReady = bottomSheetDialog.findViewById<View?>(R.id.confirmedAndReady)
        confirmedAndReady!!.setOnClickListener { view1: View? ->
            val timestamp = Date().time
            // map and data are vars because the same handler builds and sends a second batch
            // below.
            var map = HashMap<String, KdsEvent?>()
            var items = unconfirmedAdapter.getItems()
            for (item in items) {
                val kdsEvent = KdsEvent()
                kdsEvent.eventType = "confirmed"
                kdsEvent.ts = timestamp
                if (unconfirmedAdapter.getSelectedIds().contains(item.id)) {
                    kdsEvent.id = item.id
                    kdsEvent.catId = item.cId
                    kdsEvent.name = item.title
                    kdsEvent.qty = item.qty
                    val eventId = FirestoreRefs.newDocumentId()
                    map.put(eventId, kdsEvent)
                }
            }
            var data = HashMap<String?, Any?>()
            if (map.size > 0) {
                data.put("kdsEvents", map)
                FirestoreRefs.businessCollection.document(((this.context as KDSActivity).getIntent()
                    .getStringExtra("bid"))!!).collection("tableOrdersV2")
                    .document(tableOrder.id!!).set(data, SetOptions.merge())
            }
            // The ready timestamp is read after the confirmed write has been issued, so it is
            // never earlier than the confirmed one; two taps of the same clock millisecond give
            // equal values.
            val readyTimestamp = Date().time
            map = HashMap<String, KdsEvent?>()
            // The selection has not changed since the first loop, so exactly the same rows get a
            // "ready" event, each under a new key distinct from its "confirmed" key.
            items = unconfirmedAdapter.getItems()
            for (item in items) {
                val kdsEvent = KdsEvent()
                kdsEvent.eventType = "ready"
                kdsEvent.ts = readyTimestamp
                if (unconfirmedAdapter.getSelectedIds().contains(item.id)) {
                    kdsEvent.id = item.id
                    kdsEvent.catId = item.cId
                    kdsEvent.name = item.title
                    kdsEvent.qty = item.qty
                    val eventId = FirestoreRefs.newDocumentId()
                    map.put(eventId, kdsEvent)
                }
            }
            // A second, separate merge into the same document; the two batches are not written
            // atomically together.
            if (map.size > 0) {
                data = HashMap<String?, Any?>()
                data.put("kdsEvents", map)
                FirestoreRefs.businessCollection.document(((this.context as KDSActivity).getIntent()
                    .getStringExtra("bid"))!!).collection("tableOrdersV2")
                    .document(tableOrder.id!!).set(data, SetOptions.merge())
            }
            bottomSheetDialog.dismiss()
        }

        val ready = bottomSheetDialog.findViewById<View?>(R.id.ready)
        // Writes one "ready" event per selected row of the confirmed list, sharing one timestamp.
        ready!!.setOnClickListener { view1: View? ->
            val timestamp = Date().time
            val map = HashMap<String, KdsEvent?>()
            val items = confirmedAdapter.getItems()
            for (item in items) {
                val kdsEvent = KdsEvent()
                kdsEvent.eventType = "ready"
                kdsEvent.ts = timestamp
                if (confirmedAdapter.getSelectedIds().contains(item.id)) {
                    kdsEvent.id = item.id
                    kdsEvent.catId = item.cId
                    kdsEvent.name = item.title
                    kdsEvent.qty = item.qty
                    val eventId = FirestoreRefs.newDocumentId()
                    map.put(eventId, kdsEvent)
                }
            }
            if (map.size > 0) {
                val data = HashMap<String?, Any?>()
                data.put("kdsEvents", map)
                FirestoreRefs.businessCollection.document(((this.context as KDSActivity).getIntent()
                    .getStringExtra("bid"))!!).collection("tableOrdersV2")
                    .document(tableOrder.id!!).set(data, SetOptions.merge())
            }
            bottomSheetDialog.dismiss()
        }

        val cancel = bottomSheetDialog.findViewById<View?>(R.id.cancel)
        // Writes one "cancelAck" event per selected row of the cancelled list, acknowledging
        // cancelled quantities.
        cancel!!.setOnClickListener { view1: View? ->
            val timestamp = Date().time
            val map = HashMap<String, KdsEvent?>()
            val items = cancelledAdapter.getItems()
            for (item in items) {
                val kdsEvent = KdsEvent()
                kdsEvent.eventType = "cancelAck"
                kdsEvent.ts = timestamp
                if (cancelledAdapter.getSelectedIds().contains(item.id)) {
                    kdsEvent.id = item.id
                    kdsEvent.catId = item.cId
                    kdsEvent.name = item.title
                    kdsEvent.qty = item.qty
                    val eventId = FirestoreRefs.newDocumentId()
                    map.put(eventId, kdsEvent)
                }
            }
            if (map.size > 0) {
                val data = HashMap<String?, Any?>()
                data.put("kdsEvents", map)
                FirestoreRefs.businessCollection.document(((this.context as KDSActivity).getIntent()
                    .getStringExtra("bid"))!!).collection("tableOrdersV2")
                    .document(tableOrder.id!!).set(data, SetOptions.merge())
            }
            bottomSheetDialog.dismiss()
        }

        // The status map is read through position again; it must have been set when the order was
        // added, or the !! throws.
        val tableStatus = tableOrders.get(position).tableOrderStatuses!!
        for (statusMap in tableStatus.entries) {
            val orderItemStatus = statusMap.value
            // One item can appear in up to three sections when several of its quantities are
            // positive; zero or negative quantities add no row.
            if (orderItemStatus.qtyUnConfirmedMillis > 0) {
                val unconfirmedItem = CartItemSummary()
                unconfirmedItem.id = orderItemStatus.id
                unconfirmedItem.title = orderItemStatus.title
                unconfirmedItem.cId = orderItemStatus.cId
                unconfirmedItem.type = KdsUtils.unconfirmedStatus
                unconfirmedItem.qty = orderItemStatus.qtyUnConfirmedMillis
                unconfirmedAdapter.addItem(unconfirmedItem)
            }
            if (orderItemStatus.qtyConfirmedMillis > 0) {
                val confirmedItem = CartItemSummary()
                confirmedItem.id = orderItemStatus.id
                confirmedItem.title = orderItemStatus.title
                confirmedItem.cId = orderItemStatus.cId
                confirmedItem.type = KdsUtils.confirmedStatus
                confirmedItem.qty = orderItemStatus.qtyConfirmedMillis
                confirmedAdapter.addItem(confirmedItem)
            }
            if (orderItemStatus.qtyCancelNotAckMillis > 0) {
                val cancelledItem = CartItemSummary()
                cancelledItem.id = orderItemStatus.id
                cancelledItem.title = orderItemStatus.title
                cancelledItem.cId = orderItemStatus.cId
                cancelledItem.type = KdsUtils.cancelledStatus
                cancelledItem.qty = orderItemStatus.qtyCancelNotAckMillis
                cancelledAdapter.addItem(cancelledItem)
            }
        }
        // A section is made visible only when its list has rows; otherwise its visibility stays as
        // the layout defines it.
        if (unconfirmedAdapter.getItems().size > 0) {
            val confirmedLayout = bottomSheetDialog.findViewById<View?>(R.id.confirmedLayout)
            confirmedLayout!!.setVisibility(View.VISIBLE)
        }
        if (confirmedAdapter.getItems().size > 0) {
            val readyLayout = bottomSheetDialog.findViewById<View?>(R.id.readyLayout)
            readyLayout!!.setVisibility(View.VISIBLE)
        }
        if (cancelledAdapter.getItems().size > 0) {
            val cancelLayout = bottomSheetDialog.findViewById<View?>(R.id.cancelLayout)
            cancelLayout!!.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Empties the list and redraws every card; the activity is not told.
     */
    fun clearTableOrders() {
        tableOrders.clear()
        notifyDataSetChanged()
    }

    /**
     * A fresh OrderStatusAdapter is built on every bind, receiving the order, its position and
     * this adapter.
     */
    override fun onBindViewHolder(holder: OrderViewHolder, position: Int) {
        holder.itemsView.setAdapter(
            OrderStatusAdapter(
                context,
                tableOrders.get(position),
                position,
                this,
                localeUtil
            )
        )
        // The "Table:" prefix is used when type contains "table" in any case, e.g. "TableOrder";
        // otherwise the label is the bare name.
        val prefix = if (type.contains("table", ignoreCase = true))
            "Table:"
        else
            ""
        // With no table the label is just the prefix; a table whose name is null throws.
        val table = prefix + (if (tableOrders.get(position).table != null) tableOrders.get(position).table!!
            .name!!.uppercase()
        else
            "")
        var status = ""
        if (!colorByElapsed) {
            val st = tableOrders.get(position).status
            // The status is shown only when elapsed colouring is off; for status "new" this yields
            // "<NEW>" followed by a line break. A null status throws.
            status = ("\n     <" + st!!.uppercase() + ">\n     \n     ").trimIndent()
        }
        // Without an update time the header stays empty, hiding the status and table label as
        // well.
        if (tableOrders.get(position).uAt != null) {
            // The text is the status, the table label and the update time formatted by
            // TimeFormatter; trimIndent drops the blank first and last lines.
            holder.timeView.setText(("\n                " + status + table + "\n                " +
                    TimeFormatter.formatTime(tableOrders.get(position).uAt!!.toDate().time) +
                    "\n                ").trimIndent())
        } else {
            holder.timeView.setText("")
        }
        // Customer text is the name, the number, or both; with both, trimIndent leaves
        // "name\nnumber".
        var customer = ""
        if (tableOrders.get(position).customerName != null) {
            customer += tableOrders.get(position).customerName
        }
        if (tableOrders.get(position).customerNumber != null) {
            if (customer.isEmpty()) {
                customer += tableOrders.get(position).customerNumber
            } else {
                customer = ("\n     " +
                        customer + "\n     " +
                        tableOrders.get(position).customerNumber + "\n     ").trimIndent()
            }
        }
        if (customer.isNotEmpty()) {
            holder.customerView.setText(customer)
            holder.customerView.setVisibility(View.VISIBLE)
        } else {
            holder.customerView.setVisibility(View.GONE)
        }

        // The note view is hidden when the note is null or empty.
        holder.noteView.setText(tableOrders.get(position).note)
        if (tableOrders.get(position).note == null || tableOrders.get(position).note!!.isEmpty()) {
            holder.noteView.setVisibility(View.GONE)
        } else {
            holder.noteView.setVisibility(View.VISIBLE)
        }

        // Colour by minutes since the last update: green, then yellow, then red
        // An order without an update time keeps the default colours.
        if (colorByElapsed && tableOrders.get(position).uAt != null) {
            // Elapsed time uses the device clock; an update time in the future gives a negative
            // value, which falls into green.
            val elapsedTime = System.currentTimeMillis() - tableOrders.get(position).uAt!!.toDate().time
            // Thresholds are minutes from SharedPrefs converted to milliseconds: with green 5 and
            // red 10, 4 minutes is green, 7 minutes is yellow, exactly 10 minutes is still yellow
            // and anything beyond is red.
            if (elapsedTime <= SharedPrefs.getGreenTimer(context) * 60 * 1000L) {
                holder.timeView.setBackgroundResource(R.color.material_green300)
                holder.timeView.setTextColor(Color.WHITE)

                holder.customerView.setBackgroundResource(R.color.material_green300)
                holder.customerView.setTextColor(Color.WHITE)
            } else if (elapsedTime > SharedPrefs.getRedTimer(context) * 60 * 1000L) {
                holder.timeView.setBackgroundResource(R.color.material_red300)
                holder.timeView.setTextColor(Color.WHITE)

                holder.customerView.setBackgroundResource(R.color.material_red300)
                holder.customerView.setTextColor(Color.WHITE)
            } else {
                holder.timeView.setBackgroundResource(R.color.material_yellow600)
                holder.timeView.setTextColor(Color.BLACK)

                holder.customerView.setBackgroundResource(R.color.material_yellow600)
                holder.customerView.setTextColor(Color.BLACK)
            }
        } else {
            // The default colours are set explicitly because holders are recycled; without this a
            // card could keep the green, yellow or red of an order it showed before.
            holder.timeView.setBackgroundResource(R.color.colorPrimary)
            holder.timeView.setTextColor(Color.WHITE)

            holder.customerView.setBackgroundResource(R.color.colorPrimary)
            holder.customerView.setTextColor(Color.WHITE)
        }

        // The position is read when the card is clicked rather than when it is bound, so it
        // follows the current list. While locked, clicks do nothing.
        // Nor do they on a card whose row is being rebuilt, which has no position.
        holder.itemView.setOnClickListener { view: View? ->
            if (!locked && holder.getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
                // The sheet is opened for the position the card has at tap time.
                showOrderActionSheet(holder.getBindingAdapterPosition())
            }
        }
    }

    /**
     * Inflated against the parent with attachToRoot false, so the parent's layout params apply
     * while RecyclerView does the attaching itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderViewHolder {
        val view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_view_order_list, parent, false)
        return OrderViewHolder(view)
    }

    /**
     * Returns the live list, not a copy.
     */
    fun getTableOrders(): MutableList<KdsOrder> {
        return tableOrders
    }

    val isLocked: Boolean
        get() = locked

    override fun getItemCount(): Int {
        return tableOrders.size
    }

    /**
     * Does not notify; call notifyDataSetChanged afterwards to restyle cards already shown.
     */
    fun setColorByElapsed(colorByElapsed: Boolean) {
        this.colorByElapsed = colorByElapsed
    }

    /**
     * Takes effect on the next card tap; isLocked reports the same value.
     */
    fun setLocked(locked: Boolean) {
        this.locked = locked
    }

    /**
     * Inner class so it can use the adapter's context for the item list's layout manager and
     * divider colour.
     */
    inner class OrderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val timeView: TextView
        val customerView: TextView
        val itemsView: RecyclerView
        private val cardView: CardView
        val noteView: TextView

        init {
            this.cardView = view.findViewById<CardView>(R.id.root)
            this.timeView = view.findViewById<TextView>(R.id.time)
            this.customerView = view.findViewById<TextView>(R.id.customer)
            this.noteView = view.findViewById<TextView>(R.id.note)
            // The layout must contain recycler_view, or the !! throws when the holder is created.
            this.itemsView = view.findViewById<RecyclerView?>(R.id.recycler_view)!!
            // The layout manager and the grey divider are set up once per holder here rather than
            // in onBindViewHolder, where adding the decoration on every bind would stack extra
            // dividers.
            itemsView.setLayoutManager(LinearLayoutManager(context))
            val dividerItemDecoration = DividerItemDecoration(
                itemsView.getContext(), DividerItemDecoration.VERTICAL
            )
            dividerItemDecoration.setDrawable(
                ColorDrawable(
                    KdsUtils.getColor(
                        context,
                        R.color.material_grey800
                    )
                )
            )
            itemsView.addItemDecoration(dividerItemDecoration)
        }
    }
}
