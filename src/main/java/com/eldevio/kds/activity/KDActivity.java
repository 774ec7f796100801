/*
 * Shows today's orders for one business, chosen by the intent extras "bid", "bname" and "type", in
 * a staggered grid that live Firestore listeners rebuild on every change. With type "after" it
 * follows today's open receipts and rings a bell when the newest one changes. With type "table" it
 * follows today's table orders, which a bottom sheet of categories can filter through a JSON list
 * kept in the "KDS" preferences. One shared Handler runs a 10-second rebind loop, started by the
 * first snapshot event, and a restart at local midnight; onDestroy clears both and removes the
 * listener.
 */
package com.eldevio.kds.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.adapters.CategoryListAdapter;
import app.adapters.OrderListAdapter;
import app.money.MoneyFormatter;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.gson.Gson;
import com.shopman.kds.R;
import com.eldevio.kds.helper.FirestoreRefs;
import com.eldevio.kds.helper.SyneVikHelper;
import com.eldevio.kds.model.Category;
import com.eldevio.kds.model.OrderDocument;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.List;

import locale.LocaleWrapper;
import com.google.gson.reflect.TypeToken;

public class KDActivity extends KDActivityHiltBase {

    /**
     * Columns of the order grid: onCreate sets 4 in landscape and 2 in portrait, before the layout
     * manager is built.
     */
    int spanCount = 4;

    /**
     * Id of the newest receipt seen so far; empty until the first snapshot, so updateLastOrder
     * stores that first id without ringing.
     */
    String lastOrderKey = "";

    /**
     * Formatter handed to OrderListAdapter; package-private so
     * KDActivityMembersInjector.injectCache can assign it during super.onCreate.
     */
    MoneyFormatter repository;

    /**
     * Set by the first snapshot event of either listener so startAutoRefresh runs once; without it
     * every snapshot would start another 10-second loop.
     */
    boolean initialLoaded = false;

    private OrderListAdapter adapter;
    /**
     * Main-thread handler shared by the refresh loop and the midnight restart; loadTableOrders and
     * the receipts branch both post to it, so it must exist before either runs.
     */
    private Handler refreshHandler;
    /**
     * The live query of the list shown, removed when it is replaced and when the screen is
     * destroyed.
     */
    private ListenerRegistration registration;
    /**
     * Starts the screen again at midnight, so its query covers the new day.
     */
    private final Runnable newDay = this::recreate;

    /**
     * Opens a bottom sheet listing the business's categories with the saved selection passed to
     * the adapter; Save stores the selected ids and re-registers the table query, Close only
     * dismisses.
     */
    private void showFilterSheet() {

        View v = getLayoutInflater().inflate(R.layout.fragment_bottom_sheet_profile, null);
        final BottomSheetDialog sheetDialog = new BottomSheetDialog(this);
        sheetDialog.setContentView(v);

        int orientation = getResources().getConfiguration().orientation;
        // In landscape the sheet opens fully expanded, and on screens wider than 450dp its window
        // is narrowed to 450dp in pixels, rounded to nearest by the +0.5: at density 2.0,
        // 450*2+0.5 = 900.5 becomes 900.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(sheetDialog.findViewById(R.id.design_bottom_sheet));
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

            Configuration configuration = getResources().getConfiguration();
            if (configuration.orientation  == Configuration.ORIENTATION_LANDSCAPE && configuration.screenWidthDp >  450) {
                float density = Resources.getSystem().getDisplayMetrics().density;
                sheetDialog.getWindow().setLayout((int) (450 * density + 0.5f),
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
        sheetDialog.show();

        RecyclerView recyclerView = sheetDialog.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Null when nothing was ever saved, and passed to the adapter as it is.
        List<String> selectedIds = loadFilterList();
        CategoryListAdapter categoryAdapter = new CategoryListAdapter(this, selectedIds);
        recyclerView.setAdapter(categoryAdapter);
        sheetDialog.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveFilterList(categoryAdapter.getSelectedIds());
                sheetDialog.dismiss();
                // Replaces the live query so its listener rebuilds the list under the new
                // selection.
                loadTableOrders();
            }
        });
        sheetDialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheetDialog.dismiss();
            }
        });

        // Categories are fetched on every opening and appended as they arrive, after the sheet is
        // already showing; there is no failure listener, so a failed fetch adds nothing.
        FirestoreRefs.getCategoryCollection(getIntent().getStringExtra("bid"))
                .get()
                .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot querySnapshot) {
                        if (querySnapshot != null) {
                            for (DocumentSnapshot doc : querySnapshot.getDocuments()) {
                                Category category = doc.toObject(Category.class);
                                categoryAdapter.addCategory(category);
                            }
                        }

                    }
                });


    }

    /**
     * Reads the ids saved by saveFilter from the "KDS" preferences and decodes the JSON array with
     * Gson; returns null when the key was never written. OldActivity reads the same key.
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
     * False while a bell is within its two-second lockout, so a burst of new orders rings once.
     */
    private boolean bellReady = true;
    /**
     * Only the latest player is kept; the previous one is stopped and released before a new one is
     * made.
     */
    private MediaPlayer bellPlayer;
    /**
     * Plays the bell.mp3 asset unless locked out. Each call, rung or not, schedules bellReady back
     * to true two seconds later: a call at 0 s rings, one at 1 s is skipped, one at 2.5 s rings
     * again.
     */
    public void playBell() {
        if (bellReady) {
            bellReady = false;
            try {
                if (bellPlayer != null) {
                    if (bellPlayer.isPlaying()) {
                        bellPlayer.stop();
                    }
                    bellPlayer.release();
                }

                bellPlayer = new MediaPlayer();
                AssetFileDescriptor afd = getAssets().openFd("bell.mp3");
                bellPlayer.setDataSource(
                        afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();

                // prepare runs synchronously; any failure here or in opening the asset is printed
                // and swallowed, leaving the bell silent until the scheduled reset re-enables it.
                bellPlayer.prepare();
                bellPlayer.setVolume(1f, 1f);
                bellPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // This reset uses its own Handler, so clearing refreshHandler in onDestroy does not cancel
        // it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                bellReady = true;
            }
        }, 2000);
    }

    /**
     * Rings when the newest id changes: with "A" stored, a snapshot whose first receipt is "B"
     * rings, while "a" does not, because ids compare ignoring case. The first id ever seen is only
     * stored.
     */
    public void updateLastOrder(String lastOrderKey) {
        if (!this.lastOrderKey.isEmpty() && !lastOrderKey.equalsIgnoreCase(this.lastOrderKey)) {
            playBell();
        }
        this.lastOrderKey = lastOrderKey;
    }

    /**
     * commit writes on the calling thread before returning.
     */
    public void saveFilter(String json) {
        SharedPreferences sp = getSharedPreferences("KDS", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("filter", json);
        editor.commit();
    }

    /**
     * A null list is stored as the JSON text null, which loadFilterList decodes back to null.
     */
    public void saveFilterList(List<String> list) {
        saveFilter(new Gson().toJson(list));
    }


    /**
     * Listens to today's "tableOrders" for this business, newest first, and rebuilds the list on
     * every snapshot. The listener replaces the one before.
     */
    public void loadTableOrders() {
        // The filter button is shown only on this path, so it appears in table mode.
        findViewById(R.id.filter).setVisibility(View.VISIBLE);
        Calendar calendar = Calendar.getInstance();
        Calendar endCalendar = Calendar.getInstance();
        // Day bounds in device time, 00:00:00.000 to 23:59:59.999.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0, 0, 0);
        endCalendar.set(endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH), endCalendar.get(Calendar.DATE), 23, 59, 59);
        calendar.set(Calendar.MILLISECOND, 0);
        endCalendar.set(Calendar.MILLISECOND, 999);
        // Drops a restart already pending so a reload after Save leaves one midnight restart, not
        // two. The delay runs to the next local midnight: at 23:59:59.000 it is 1000 ms.
        refreshHandler.removeCallbacks(newDay);
        refreshHandler.postDelayed(newDay, endCalendar.getTimeInMillis() + 1 - System.currentTimeMillis());
        // The old listener is removed first so two queries never write into the same adapter.
        if (registration != null) {
            registration.remove();
        }
        registration = FirestoreRefs.businessCollection.document(getIntent().getStringExtra("bid")).collection("tableOrders")
                .whereGreaterThanOrEqualTo("date", calendar.getTime())
                .whereLessThanOrEqualTo("date", endCalendar.getTime())
                .orderBy("date", com.google.firebase.firestore.Query.Direction.DESCENDING)
                .addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(QuerySnapshot querySnapshot,
                                        FirebaseFirestoreException e) {
                        // A null snapshot comes with an error; the list is left as it was and the
                        // empty view is shown.
                        if (querySnapshot != null) {
                            // Each snapshot holds the whole result, not just changes, so the list
                            // is rebuilt from scratch.
                            adapter.clearOrders();
                            for (DocumentSnapshot doc : querySnapshot) {
                                // Orders without a status are shown; otherwise only open or ready ones
                                if (!doc.contains("status") || doc.getString("status").equalsIgnoreCase("open") || doc.getString("status").equalsIgnoreCase("order ready")) {
                                    // The saved selection is read again for each document, so it
                                    // reflects the latest Save.
                                    adapter.addFromSnapshot(doc, loadFilterList(),true);
                                }
                            }

                            // The empty view follows the raw document count; the title uses
                            // adapter.orders, which holds only what passed the status check above
                            // and the adapter's own handling.
                            if (querySnapshot.size() > 0) {
                                findViewById(R.id.empty).setVisibility(View.GONE);
                            } else {
                                findViewById(R.id.empty).setVisibility(View.VISIBLE);
                            }
                            ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("bname") + " (" + adapter.orders.size() + ")");
                        } else {
                            findViewById(R.id.empty).setVisibility(View.VISIBLE);
                        }

                        // Sits outside the null check, so even a failed first event starts the
                        // loop.
                        if(!initialLoaded) {
                            startAutoRefresh();
                            initialLoaded = true;
                        }
                    }
                });
    }

    /**
     * Builds the toolbar and grid, then registers the query picked by the "type" extra; with no
     * "bid", or a type other than "after" or "table", no query runs and the grid stays empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kd);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);

        refreshHandler = new Handler();

        // Keeps the display on while this screen is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Drawable drawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        drawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);

        SyneVikHelper.setupHelp(this);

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
        // repository is already injected here, since injection runs inside super.onCreate.
        adapter = new OrderListAdapter(this, getIntent().getStringExtra("type"), repository);
        adapter.setTimerMode(true);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);

        if (getIntent().getStringExtra("bid") != null) {
            // Receipts branch: today's receipts with status open, newest cAt first, with the same
            // day bounds and midnight restart as loadTableOrders, registered once.
            if ("after".equalsIgnoreCase(getIntent().getStringExtra("type"))) {
                Calendar calendar = Calendar.getInstance();
                Calendar endCalendar = Calendar.getInstance();
                calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0, 0, 0);
                endCalendar.set(endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH), endCalendar.get(Calendar.DATE), 23, 59, 59);
                calendar.set(Calendar.MILLISECOND, 0);
                endCalendar.set(Calendar.MILLISECOND, 999);
                refreshHandler.postDelayed(newDay, endCalendar.getTimeInMillis() + 1 - System.currentTimeMillis());
                registration = FirestoreRefs.businessCollection.document(getIntent().getStringExtra("bid")).collection("receipts")
                        .whereEqualTo("status", "open")
                        .whereGreaterThanOrEqualTo("cAt", calendar.getTime())
                        .whereLessThanOrEqualTo("cAt", endCalendar.getTime())
                        .orderBy("cAt", com.google.firebase.firestore.Query.Direction.DESCENDING)
                        .addSnapshotListener(new EventListener<QuerySnapshot>() {
                            @Override
                            public void onEvent(QuerySnapshot querySnapshot,
                                                FirebaseFirestoreException e) {
                                if (querySnapshot != null) {
                                    adapter.clearOrders();
                                    for (DocumentSnapshot doc : querySnapshot) {
                                        adapter.addOrder(doc.toObject(OrderDocument.class));
                                    }

                                    if (querySnapshot.size() > 0) {
                                        findViewById(R.id.empty).setVisibility(View.GONE);
                                        // The first document is the newest by cAt, so its order id
                                        // drives the bell.
                                        updateLastOrder(querySnapshot.getDocuments().get(0).toObject(OrderDocument.class).getOId());
                                    } else {
                                        findViewById(R.id.empty).setVisibility(View.VISIBLE);
                                    }
                                    ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("bname") + " (" + adapter.orders.size() + ")");
                                } else {
                                    findViewById(R.id.empty).setVisibility(View.VISIBLE);
                                }

                                if(!initialLoaded) {
                                    startAutoRefresh();
                                    initialLoaded = true;
                                }
                            }
                        });
            } else if ("table".equalsIgnoreCase(getIntent().getStringExtra("type"))) {
                loadTableOrders();
            }
        }

        // Snapshot listeners later replace this with the name plus the order count.
        if (getIntent().getStringExtra("bname") != null) {
            ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("bname"));
        }

        // Opens OldActivity for the same business and type, copying each of the three extras only
        // when present.
        findViewById(R.id.old).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent oldIntent = new Intent(KDActivity.this, OldActivity.class);
                if (getIntent().getStringExtra("bname") != null) {
                    oldIntent.putExtra("bname", getIntent().getStringExtra("bname"));
                }
                if (getIntent().getStringExtra("bid") != null) {
                    oldIntent.putExtra("bid", getIntent().getStringExtra("bid"));
                }
                if (getIntent().getStringExtra("type") != null) {
                    oldIntent.putExtra("type", getIntent().getStringExtra("type"));
                }
                startActivity(oldIntent);
            }
        });

        findViewById(R.id.filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFilterSheet();
            }
        });

    }

    // Refreshes the order list every 10 seconds
    public void startAutoRefresh() {
        // The runnable reposts itself before working, so the loop continues until onDestroy clears
        // refreshHandler; the first run comes 10 s after the call, and each run rebinds every row
        // even when no data changed.
        refreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshHandler.postDelayed(this, 10 * 1000);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }, 10 * 1000);
    }
    @Override
    protected void onDestroy() {
        // The live query, the refresh loop and the midnight restart end with the screen.
        if (registration != null) {
            registration.remove();
        }
        // Passing null clears every callback on refreshHandler, both the refresh loop and newDay.
        refreshHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Every resource lookup of this screen goes through the context LocaleWrapper.wrap returns.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleWrapper.wrap(newBase));
    }


}
