/*
 * Shows finished orders of one business, picked by the "bid", "bname" and "type" extras, in a
 * staggered grid that one live Firestore listener rebuilds on each change. With type "after" it
 * lists today's receipts whose status is "close" or "order ready" and restarts itself at local
 * midnight. With type "table" it lists every open "tableOrdersV2" document by last update, each
 * with a status built from its POS and KDS events and the category selection KDActivity saves.
 * Titles carry a "Closed : " prefix, and onDestroy removes the listener and the pending restart.
 */
package com.eldevio.kds.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.adapters.OrderListAdapter;
import app.adapters.TableOrdersAdapter;
import app.money.MoneyFormatter;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.gson.Gson;
import com.shopman.kds.R;
import com.eldevio.kds.helper.FirestoreRefs;
import com.eldevio.kds.helper.KdsUtils;
import com.eldevio.kds.model.KdsOrder;
import com.eldevio.kds.model.OrderDocument;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import locale.LocaleWrapper;
import com.google.gson.reflect.TypeToken;

public class OldActivity extends OldActivityHiltBase {

    /**
     * Receipt adapter in select mode, created whenever "bid" is present; in table mode it is built
     * but then replaced in the grid by tableAdapter.
     */
    private OrderListAdapter adapter;
    /**
     * Locked table adapter, set only in table mode.
     */
    private TableOrdersAdapter tableAdapter;
    /**
     * The live query of the list shown, removed when the screen is destroyed.
     */
    private ListenerRegistration registration;
    /**
     * Starts the screen again at midnight, so the receipts query covers the new day.
     */
    private final Handler handler = new Handler();
    /**
     * 4 columns in landscape, 2 in portrait, set before the layout manager is built.
     */
    private int spanCount = 4;
    /**
     * Handed to both adapters; OldActivityMembersInjector.injectCache assigns it during
     * super.onCreate.
     */
    MoneyFormatter repository;

    /**
     * Reads the same "KDS" preference key KDActivity writes, so the selection made there shapes
     * table statuses here; null when never saved.
     */
    public List<String> loadFilterList() {
        SharedPreferences sp = getSharedPreferences("KDS", MODE_PRIVATE);
        String json = sp.getString("filter", null);
        if (json == null) {
            return null;
        } else {
            Type type = new TypeToken<List<String>>() {
            }.getType();
            return new Gson().fromJson(json, type);
        }
    }

    /**
     * With no "bid" nothing is queried and the grid gets no adapter; a type other than "after" or
     * "table" leaves the receipt adapter in place with no query.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_old);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Drawable drawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        drawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            spanCount = 4;
        } else {
            spanCount = 2;
        }

        RecyclerView recyclerView = findViewById(R.id.recycler_view);

        if (getIntent().getStringExtra("bid") != null) {
            adapter = new OrderListAdapter(this, getIntent().getStringExtra("type"), repository);
            adapter.setSelectMode(true);

            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL));
            recyclerView.setAdapter(adapter);
            // Day bounds in device time, used only by the receipts query; the table query has no
            // date limit.
            Calendar calendar = Calendar.getInstance();
            Calendar endCalendar = Calendar.getInstance();
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0, 0, 0);
            endCalendar.set(endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH), endCalendar.get(Calendar.DATE), 23, 59, 59);
            calendar.set(Calendar.MILLISECOND, 0);
            endCalendar.set(Calendar.MILLISECOND, 999);

            if ("after".equalsIgnoreCase(getIntent().getStringExtra("type"))) {
                // Fires at the next local midnight: at 22:00:00.000 the delay is 7,200,000 ms.
                // Table mode posts no restart.
                handler.postDelayed(this::recreate, endCalendar.getTimeInMillis() + 1 - System.currentTimeMillis());
                registration = FirestoreRefs.businessCollection.document(getIntent().getStringExtra("bid")).collection("receipts")
                        .whereIn("status", Arrays.asList("close", "order ready"))
                        .whereGreaterThanOrEqualTo("cAt", calendar.getTime())
                        .whereLessThanOrEqualTo("cAt", endCalendar.getTime())
                        .orderBy("cAt", com.google.firebase.firestore.Query.Direction.DESCENDING)
                        .addSnapshotListener(new EventListener<QuerySnapshot>() {
                            @Override
                            public void onEvent(QuerySnapshot querySnapshot,
                                                FirebaseFirestoreException e) {
                                // A null snapshot comes with an error; the old list stays and the
                                // empty view is shown.
                                if (querySnapshot != null) {
                                    // Each snapshot carries the full result, so the list is
                                    // rebuilt from scratch.
                                    adapter.clearOrders();
                                    for (DocumentSnapshot doc : querySnapshot) {
                                        adapter.addOrder(doc.toObject(OrderDocument.class));
                                    }

                                    if (querySnapshot.size() > 0) {
                                        findViewById(R.id.empty).setVisibility(View.GONE);
                                    } else {
                                        findViewById(R.id.empty).setVisibility(View.VISIBLE);
                                    }
                                    ((TextView) findViewById(R.id.title)).setText("Closed : " + getIntent().getStringExtra("bname") + " (" + adapter.orders.size() + ")");
                                } else {
                                    findViewById(R.id.empty).setVisibility(View.VISIBLE);
                                }
                            }
                        });
            } else if ("table".equalsIgnoreCase(getIntent().getStringExtra("type"))) {
                tableAdapter = new TableOrdersAdapter(this, getIntent().getStringExtra("type"), repository);
                tableAdapter.setLocked(true);

                recyclerView.setLayoutManager(new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL));
                recyclerView.setAdapter(tableAdapter);

                // Every open table order regardless of date, most recently updated first.
                registration = FirestoreRefs.businessCollection.document(getIntent().getStringExtra("bid")).collection("tableOrdersV2")
                        .whereEqualTo("status", "open")
                        .orderBy("uAt", com.google.firebase.firestore.Query.Direction.DESCENDING)
                        .addSnapshotListener(new EventListener<QuerySnapshot>() {
                            @Override
                            public void onEvent(QuerySnapshot querySnapshot,
                                                FirebaseFirestoreException e) {
                                if (querySnapshot != null) {
                                    tableAdapter.clearTableOrders();
                                    for (DocumentSnapshot doc : querySnapshot) {
                                        // The status of each order comes from its POS and KDS
                                        // event lists and the saved selection, read again for
                                        // every document.
                                        KdsOrder kdsOrder = doc.toObject(KdsOrder.class);
                                        tableAdapter.addTableOrderQuietly(kdsOrder, KdsUtils.buildTableStatus(kdsOrder.getPosEvents(), kdsOrder.getKdsEvents(), loadFilterList()));
                                    }

                                    // The empty view follows the document count, the title the
                                    // table adapter's list size.
                                    if (querySnapshot.size() > 0) {
                                        findViewById(R.id.empty).setVisibility(View.GONE);
                                    } else {
                                        findViewById(R.id.empty).setVisibility(View.VISIBLE);
                                    }
                                    ((TextView) findViewById(R.id.title)).setText("Closed : " + getIntent().getStringExtra("bname") + " (" + tableAdapter.getTableOrders().size() + ")");
                                } else {
                                    findViewById(R.id.empty).setVisibility(View.VISIBLE);
                                }
                            }
                        });
            }
        }


        // Shows the prefixed name until a snapshot adds the count.
        if (getIntent().getStringExtra("bname") != null) {
            ((TextView) findViewById(R.id.title)).setText("Closed : " + getIntent().getStringExtra("bname"));
        }

    }

    @Override
    protected void onDestroy() {
        // The live query and the midnight restart end with the screen.
        if (registration != null) {
            registration.remove();
        }
        // Clears the pending midnight restart along with any other callback on this handler.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Resources for this screen come through the context LocaleWrapper.wrap returns.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleWrapper.wrap(newBase));
    }


}
