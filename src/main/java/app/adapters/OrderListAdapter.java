/*
 * Shows kitchen orders as cards in a RecyclerView and writes staff actions on them back to
 * Firestore. Orders enter through addFromSnapshot, which flattens a document's nested cart into
 * item maps. In diff mode it keeps only items that are new or whose quantity grew since the stored
 * pastCart, and rings the bell when any are left. Each bound card gets its own ItemListAdapter,
 * and tapping a card may open a bottom sheet. The sheet's buttons call updateOrder, which merges a
 * status and/or a new pastCart into the order's document. The orders list, mode and timerMode are
 * shared by binding, the sheet and the writes.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.money.MoneyFormatter;
import app.time.TimeFormatter;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.SetOptions;
import com.shopman.kds.R;
import com.eldevio.kds.activity.KDActivity;
import com.eldevio.kds.helper.KdsUtils;
import com.eldevio.kds.helper.FirestoreRefs;
import com.eldevio.kds.helper.SharedPrefs;
import com.eldevio.kds.model.OrderDocument;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.OrderViewHolder> {

    /**
     * Holds the orders in display order, and each adapter position indexes into it. Every add or
     * clear in this class calls notifyDataSetChanged, so each change redraws the whole list.
     */
    public List<OrderDocument> orders = new ArrayList<>();
    private Context context;
    /**
     * Compared without case against "after" and "table". "after" hides item selection in the
     * sheet, always writes a status and targets the receipts collection. "table" starts the card
     * header with "Table:".
     */
    private final String mode;
    private boolean selectMode;
    /**
     * When true, cards are coloured by how old the order is, the status tag is hidden, and any
     * order's card opens the action sheet.
     */
    private boolean timerMode = false;
    private final MoneyFormatter localeUtil;

    public OrderListAdapter(Context context, String mode, MoneyFormatter localeUtil) {
        this.context = context;
        this.mode = mode;
        this.localeUtil = localeUtil;
    }

    public void addOrder(OrderDocument d) {
        orders.add(d);
        notifyDataSetChanged();
    }

    /**
     * The cart field maps a key to a map of item maps, and each inner value is one item. With
     * isDiff true, finalItems keeps only items that are new or whose quantity rose, and an order
     * that ends up with none is not added. With isDiff false, every item is shown.
     */
    public void addFromSnapshot(DocumentSnapshot document, List<String> categoryIds, final boolean isDiff) {
        OrderDocument order = new OrderDocument();
        order.setOId(document.getId());
        Map<String, Map<String, Map<String, Object>>> cart = (Map<String, Map<String, Map<String, Object>>>) document.get("cart");
        List<Map<String, Object>> items = new ArrayList<>();
        List<Map<String, Object>> finalItems = new ArrayList<>();
        if (isDiff) {
            // pastCart maps an item id to the quantity already handled, the value that updateOrder
            // writes back.
            if (document.contains("pastCart")) {
                order.setPastCart((Map<String, Double>) document.get("pastCart"));
            }
            // Only items that are new or whose quantity grew since pastCart are shown
            for (Map<String, Map<String, Object>> item : cart.values()) {
                for (Map.Entry<String, Map<String, Object>> entry : item.entrySet()) {
                    // A non-empty category list limits finalItems to items whose "cid" is in that
                    // list. A null or empty list admits every item.
                    if (categoryIds != null && categoryIds.size() > 0) {
                        if (entry.getValue().containsKey("cid")
                                && categoryIds.contains(entry.getValue().get("cid").toString())) {
                            if (order.getPastCart() != null
                                    && order.getPastCart().containsKey(entry.getValue().get("id"))) {
                                // When "ff" is true the quantity is read from the fractional field
                                // "f", otherwise from "q". Example: q is 5 and pastCart holds 3,
                                // so newOrder becomes 2 and the item is shown. If q is 3 or less,
                                // the item is skipped.
                                if ((boolean) entry.getValue().get("ff")) {
                                    double fractionQty = KdsUtils.toDouble(entry.getValue().get("f"));
                                    double pastFractionQty = KdsUtils.toDouble(order.getPastCart().get(entry.getValue().get("id")));

                                    if (fractionQty != pastFractionQty) {
                                        if (fractionQty > pastFractionQty) {
                                            // newOrder carries only the increase, so the card can
                                            // show how much more was ordered. The item map itself
                                            // is changed, and the same map also goes into items.
                                            entry.getValue().put("newOrder", fractionQty - pastFractionQty);
                                            finalItems.add(entry.getValue());
                                        }
                                    }
                                } else {
                                    double qty = KdsUtils.toDouble(entry.getValue().get("q"));
                                    double pastQty = KdsUtils.toDouble(order.getPastCart().get(entry.getValue().get("id")));

                                    if (qty != pastQty) {
                                        if (qty > pastQty) {
                                            entry.getValue().put("newOrder", qty - pastQty);
                                            finalItems.add(entry.getValue());
                                        }
                                    }
                                }
                            } else {
                                // An item whose id is absent from pastCart, or any item when there
                                // is no pastCart, counts as wholly new and gets no newOrder value.
                                finalItems.add(entry.getValue());
                            }
                        }
                    } else {
                        // Applies the same new-or-grown rule as the filtered branch, to every
                        // item.
                        if (order.getPastCart() != null
                                && order.getPastCart().containsKey(entry.getValue().get("id"))) {
                            if ((boolean) entry.getValue().get("ff")) {
                                double fractionQty = KdsUtils.toDouble(entry.getValue().get("f"));
                                double pastFractionQty = KdsUtils.toDouble(order.getPastCart().get(entry.getValue().get("id")));

                                if (fractionQty != pastFractionQty) {
                                    if (fractionQty > pastFractionQty) {
                                        entry.getValue().put("newOrder", fractionQty - pastFractionQty);
                                        finalItems.add(entry.getValue());
                                    }
                                }
                            } else {
                                double qty = KdsUtils.toDouble(entry.getValue().get("q"));
                                double pastQty = KdsUtils.toDouble(order.getPastCart().get(entry.getValue().get("id")));

                                if (qty != pastQty) {
                                    if (qty > pastQty) {
                                        entry.getValue().put("newOrder", qty - pastQty);
                                        finalItems.add(entry.getValue());
                                    }
                                }
                            }
                        } else {
                            finalItems.add(entry.getValue());
                        }
                    }

                    // items collects every cart item, whatever the filter or the change check
                    // decided. finalItems is the subset to display.
                    items.add(entry.getValue());
                }
            }


            order.setFinalItems(finalItems);
        } else {
            items.clear();
            for (Map<String, Map<String, Object>> item : cart.values()) {
                for (Map.Entry<String, Map<String, Object>> entry : item.entrySet()) {
                    items.add(entry.getValue());
                }
            }
        }
        order.setItems(items);
        // The document's "name" becomes the bill label, which the card shows in upper case.
        String name = document.getString("name");
        order.setBill(name);
        order.setCAt(document.getTimestamp("date"));
        if (document.contains("uName")) {
            order.setUserName(document.getString("uName"));
        }
        if (document.contains("uNumber")) {
            order.setUserNumber(document.getString("uNumber"));
        }
        order.setNote("");
        order.setStatus(document.getString("status"));

        // A missing or null status falls back to "open", so later calls such as
        // getStatus().toUpperCase() and equalsIgnoreCase get a value.
        if (!document.contains("status")) {
            order.setStatus("open");
        }

        if (order.getStatus() == null) {
            order.setStatus("open");
        }


        // In diff mode an order with nothing new is dropped and the bell does not ring. The
        // context must be a KDActivity here.
        if (isDiff) {
            if (order.getFinalItems().size() > 0) {
                ((KDActivity) context).playBell();
                orders.add(order);
                notifyDataSetChanged();
            }
        } else {
            // Outside diff mode the displayed items are the full item list.
            order.setFinalItems(order.getItems());
            orders.add(order);
            notifyDataSetChanged();
        }
    }

    /**
     * Does nothing unless timer mode is on or the order's status equals "order ready", ignoring
     * case.
     */
    public void showActionSheet(int position) {
        if (timerMode
                || orders.get(position).getStatus().equalsIgnoreCase("order ready")) {
            View contentView = ((Activity) context)
                    .getLayoutInflater()
                    .inflate(
                            R.layout.fragment_bottom_sheet_order_action,
                            null
                    );

            final BottomSheetDialog sheetDialog =
                    new BottomSheetDialog(context);
            sheetDialog.setContentView(contentView);

            // In landscape the sheet opens fully expanded. Wider than 450dp, its width is capped
            // at 450dp in pixels, rounded by adding 0.5. Example: density 2.0 gives 900.5, cast to
            // 900.
            if (context.getResources()
                    .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

                FrameLayout bottomSheet =
                        sheetDialog.findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

                Configuration configuration = context.getResources().getConfiguration();
                int screenWidthDp = configuration.screenWidthDp;

                if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE &&
                        screenWidthDp > 450) {
                    Resources r = Resources.getSystem();
                    float density = r.getDisplayMetrics().density;
                    float px = 450 * density;

                    sheetDialog.getWindow()
                            .setLayout(
                                    (int) (px + 0.5f),
                                    WindowManager.LayoutParams.MATCH_PARENT
                            );
                }
            }

            sheetDialog.show();

            // In "after" mode no items are picked, so the list and select-all are hidden.
            if (mode.equalsIgnoreCase("after")) {
                sheetDialog.findViewById(R.id.recycler_view).setVisibility(View.GONE);
                sheetDialog.findViewById(R.id.selectAll).setVisibility(View.GONE);
            } else {
                sheetDialog.findViewById(R.id.recycler_view).setVisibility(View.VISIBLE);
                sheetDialog.findViewById(R.id.selectAll).setVisibility(View.VISIBLE);
            }

            final RecyclerView recyclerView = sheetDialog
                    .findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));

            // The buttons act on the order the sheet opened for, even if the list is refilled.
            final OrderDocument order = orders.get(position);
            // This adapter tracks the selected ids and the pending ids that updateOrder compares.
            final OrderItemsAdapter adapter = new OrderItemsAdapter(
                    context,
                    order,
                    this.localeUtil
            );
            recyclerView.setAdapter(adapter);

            CheckBox selectAll = sheetDialog.findViewById(R.id.selectAll);
            selectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Unchecking empties the selection set in place and redraws it, so every item
                    // checkbox clears.
                    if (isChecked) {
                        adapter.selectAll();
                    } else {
                        adapter.getSelectedIds().clear();
                        adapter.notifyDataSetChanged();
                    }
                }
            });

            sheetDialog.findViewById(R.id.ready).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks selected items as handled, and sets "order ready" only when all
                    // pending items are selected.
                    updateOrder("order ready",
                            order,
                            adapter
                    );

                    sheetDialog.dismiss();
                }
            });

            sheetDialog.findViewById(R.id.closeOrder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Close writes only the status and leaves pastCart untouched.
                    updateOrder(
                            "close",
                            order,
                            adapter
                    );

                    sheetDialog.dismiss();
                }
            });
        }
    }

    public void clearOrders() {
        orders.clear();
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(final OrderViewHolder holder, final int position) {
        // A fresh nested adapter is built on each bind and given this adapter and the bind-time
        // position.
        ItemListAdapter adapter = new ItemListAdapter(
                this.context,
                orders.get(position),
                position,
                this,
                mode,
                this.localeUtil
        );
        holder.itemsList.setAdapter(adapter);


        // Header example: table number 5 and bill "a12" give "Table:5\nA12". In table mode without
        // a table number it is "Table:" followed by the bill.
        String time = mode.equalsIgnoreCase("table") ? "Table:" : "";

        time = orders.get(position).getTableNumber() != null
                ? "Table:" + orders.get(position).getTableNumber() + "\n"
                : time;

        time += orders.get(position).getBill() != null
                ? orders.get(position).getBill().toUpperCase()
                : "";

        String status = "";
        // Example status tag: "<OPEN>" followed by a newline. The status must be non-null here.
        if (!timerMode) {
            status += "<" + orders.get(position).getStatus().toUpperCase() + ">\n";
        }

        // Without a creation time the whole header, status and bill included, is left blank.
        if (orders.get(position).getCAt() != null) {
            holder.timeView.setText(status + time + "\n" + TimeFormatter.formatTime(orders.get(position).getCAt().toDate().getTime()));
        } else {
            holder.timeView.setText("");
        }
        // Name and number are joined by a newline when both exist. The customer line is hidden
        // when both are absent.
        String customerName = "";
        if (orders.get(position).getUserName() != null) {
            customerName += orders.get(position).getUserName();
        }
        if (orders.get(position).getUserNumber() != null) {
            if (customerName.length() == 0) {
                customerName += orders.get(position).getUserNumber();
            } else {
                customerName += "\n" + orders.get(position).getUserNumber();
            }
        }
        if (customerName.length() > 0) {
            holder.customerView.setText(customerName);
            holder.customerView.setVisibility(View.VISIBLE);
        } else {
            holder.customerView.setVisibility(View.GONE);
        }
        if (orders.get(position).getNote() != null) {
            holder.noteView.setText(orders.get(position).getNote());
        } else {
            holder.noteView.setText(orders.get(position).getNote());
        }

        // Expects a creation time. The timer settings are in minutes and are turned into
        // milliseconds. Example: green 5 and red 10, so an order 7 minutes old is yellow, 4
        // minutes is green and 12 minutes is red.
        if (timerMode) {
            long elapsedTime = System.currentTimeMillis() - orders.get(position).getCAt().toDate().getTime();

            if (elapsedTime <= (SharedPrefs.getGreenTimer(context) * 60000L)) {
                holder.timeView.setBackgroundResource(R.color.material_green300);
                holder.timeView.setTextColor(Color.WHITE);
                holder.customerView.setBackgroundResource(R.color.material_green300);
                holder.customerView.setTextColor(Color.WHITE);
            } else if (elapsedTime > (SharedPrefs.getRedTimer(context) * 60000L)) {
                holder.timeView.setBackgroundResource(R.color.material_red300);
                holder.timeView.setTextColor(Color.WHITE);
                holder.customerView.setBackgroundResource(R.color.material_red300);
                holder.customerView.setTextColor(Color.WHITE);
            } else {
                holder.timeView.setBackgroundResource(R.color.material_yellow600);
                holder.timeView.setTextColor(Color.BLACK);
                holder.customerView.setBackgroundResource(R.color.material_yellow600);
                holder.customerView.setTextColor(Color.BLACK);
            }
        } else {
            // Outside timer mode every card uses the primary colour, whatever its age.
            holder.timeView.setBackgroundResource(R.color.colorPrimary);
            holder.timeView.setTextColor(Color.WHITE);
            holder.customerView.setBackgroundResource(R.color.colorPrimary);
            holder.customerView.setTextColor(Color.WHITE);
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter position is read at tap time, because the position captured at bind
                // time goes stale once orders shift.
                // A card whose row is being rebuilt has no position and opens nothing.
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    showActionSheet(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, so the RecyclerView can add and recycle the view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_view_order_list, parent, false);
        return new OrderViewHolder(itemView);
    }


    /**
     * Builds one merge write for the order's document. For statuses other than "close", the
     * quantity of each selected item is recorded in pastCart. The status is set only if the number
     * recorded equals the adapter's pending count. Example: 3 pending and 2 selected writes only
     * pastCart, so the order keeps its status and later snapshots show only further increases.
     */
    public void updateOrder(String status, OrderDocument order, OrderItemsAdapter adapter) {
        Map<String, Object> updateMap = new HashMap<>();
        Map<String, Object> pastCart = new HashMap<>();
        if (!status.equalsIgnoreCase("close")) {
            for (Map<String, Object> item : order.getItems()) {
                // Ids are compared as strings. The quantity goes through string concatenation
                // before parsing, so numbers of any boxed type become a double.
                if (adapter.getSelectedIds().contains(item.get("id").toString())) {
                    if ((boolean) item.get("ff")) {
                        pastCart.put(
                                item.get("id").toString(),
                                Double.parseDouble("" + item.get("f"))
                        );
                    } else {
                        pastCart.put(
                                item.get("id").toString(),
                                Double.parseDouble("" + item.get("q"))
                        );
                    }

                }
            }

            if (pastCart.size() == adapter.getPendingIds().size()) {
                updateMap.put("status", status);
            }
            updateMap.put("pastCart", pastCart);
        } else {
            updateMap.put("status", status);
        }

        // In "after" mode the status is always written, even when only some items were selected.
        if (mode.equalsIgnoreCase("after")) {
            updateMap.put("status", status);
        }

        if (mode.equalsIgnoreCase("after")) {
            // The path is the business collection, then the id from the activity's "bid" extra,
            // then receipts or tableOrders, then the order id. A merge write changes only the
            // fields in updateMap.
            FirestoreRefs.businessCollection
                    .document(((Activity) context).getIntent().getStringExtra("bid"))
                    .collection("receipts")
                    .document(order.getOId())
                    .set(updateMap, SetOptions.merge());
        } else {
            FirestoreRefs.businessCollection
                    .document(((Activity) context).getIntent().getStringExtra("bid"))
                    .collection("tableOrders")
                    .document(order.getOId())
                    .set(updateMap, SetOptions.merge());
        }
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    /**
     * Does not redraw. Cards already bound keep their colours and status tag until they are bound
     * again.
     */
    public void setTimerMode(boolean timerMode) {
        this.timerMode = timerMode;
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    /**
     * Caches each card's views. The nested list's layout manager and divider are set up once here,
     * not on every bind, so dividers do not pile up as holders are reused.
     */
    public class OrderViewHolder extends RecyclerView.ViewHolder {
        TextView timeView;
        CardView card;
        RecyclerView itemsList;
        TextView noteView;
        TextView customerView;


        public OrderViewHolder(View itemView) {
            super(itemView);

            card = itemView.findViewById(R.id.root);
            timeView = itemView.findViewById(R.id.time);
            customerView = itemView.findViewById(R.id.customer);
            noteView = itemView.findViewById(R.id.note);
            itemsList = itemView.findViewById(R.id.recycler_view);
            // Uses the outer adapter's context, which this inner class can reach because it is not
            // static.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            itemsList.setLayoutManager(layoutManager);
            DividerItemDecoration itemDecor = new DividerItemDecoration(itemsList.getContext(), DividerItemDecoration.VERTICAL);
            itemsList.addItemDecoration(itemDecor);
        }
    }
}
