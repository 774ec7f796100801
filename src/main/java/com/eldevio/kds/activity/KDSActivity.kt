/*
 * Shows a kitchen screen of open orders for the business whose id arrives in the "bid" extra, in
 * one of two modes chosen by the "type" extra. With "after" it listens to today's open receipts,
 * newest first, and rings a bell when the newest order changes. With "table" it listens to open
 * table orders, each given a status built from the saved category filter. Each live snapshot
 * clears the adapter and refills it, then updates the title count and the empty view. After the
 * first snapshot a 10 s loop redraws the list, and the filter dialog stores the selected category
 * ids as JSON in shared preferences.
 */
package com.eldevio.kds.activity

import app.adapters.CategoryListAdapter
import app.adapters.OrderListAdapter
import app.adapters.TableOrdersAdapter
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.PorterDuff
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.google.gson.Gson
import com.shopman.kds.R
import com.eldevio.kds.helper.FirestoreRefs
import com.eldevio.kds.helper.KdsUtils
import com.eldevio.kds.model.Category
import com.eldevio.kds.model.OrderDocument
import com.eldevio.kds.model.KdsOrder
import locale.LocaleWrapper
import app.money.MoneyFormatter
import java.util.Calendar
import java.util.Date

class KDSActivity : KDSActivityHiltBase() {
    /**
     * Read whenever an adapter is built in onCreate or loadTableOrders; as a lateinit property it
     * must be assigned by then, or the first read throws UninitializedPropertyAccessException.
     */
    lateinit var localeUtil: MoneyFormatter
    /**
     * Shared by the midnight recreate and the refresh loop; onDestroy clears everything posted on
     * it.
     */
    private var handler: Handler? = null
    /**
     * Columns of the staggered grid, set in onCreate: 4 in landscape, 2 otherwise.
     */
    private var spanCount: Int = 4
    private var orderAdapter: OrderListAdapter? = null
    private var tableOrdersAdapter: TableOrdersAdapter? = null
    /**
     * The empty string means no newest order has been seen yet, so the first snapshot sets it
     * without ringing the bell.
     */
    private var currentOrderId: String? = ""
    /**
     * Makes the refresh loop start only once, after the first snapshot in either mode.
     */
    private var initialLoadDone: Boolean = false

    private var mediaPlayer: MediaPlayer? = null
    /**
     * Stays false for 5 s after playBell is called, so a burst of changes gives a single ring.
     */
    private var bellReady = true
    /**
     * The live query of the list shown, removed when it is replaced and when the screen is
     * destroyed.
     */
    private var registration: ListenerRegistration? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_k_d_s)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        val ab = supportActionBar
        ab!!.setDisplayHomeAsUpEnabled(true)
        ab.setDisplayShowHomeEnabled(true)

        val handler = Handler()
        this.handler = handler

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        val upArrow =
            resources.getDrawable(R.drawable.abc_ic_ab_back_material) //change icon here
        upArrow.setColorFilter(resources.getColor(R.color.white), PorterDuff.Mode.SRC_ATOP)
        supportActionBar!!.setHomeAsUpIndicator(upArrow)

        toolbar.setNavigationOnClickListener(View.OnClickListener { v: View -> onNavigationClicked(
            this,
            v
        ) })

        KdsUtils.setUp(this)

        spanCount = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            4
        } else {
            2
        }

        // Without a "bid" extra no query is started and no adapter is attached.
        if (intent.getStringExtra("bid") != null) {
            // equals on a nullable String gives false for a null "type", so a missing type loads
            // neither list.
            if (intent.getStringExtra("type").equals("after", true)) {
                orderAdapter = OrderListAdapter(this, intent.getStringExtra("type"), localeUtil)
                val orderAdapter = orderAdapter
                orderAdapter!!.setTimerMode(true)

                val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
                val staggeredGridLayoutManager = StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL)
                recyclerView.layoutManager = staggeredGridLayoutManager
                recyclerView.adapter = orderAdapter

                val currentSt = Calendar.getInstance()
                val currentEd = Calendar.getInstance()
                // The start is set to 00:00:00.000 today and the end to 23:59:59.999.
                currentSt[currentSt[Calendar.YEAR], currentSt[Calendar.MONTH], currentSt[Calendar.DAY_OF_MONTH], 0, 0] = 0
                currentEd[currentEd[Calendar.YEAR], currentEd[Calendar.MONTH], currentEd[Calendar.DAY_OF_MONTH], 23, 59] = 59
                currentSt[Calendar.MILLISECOND] = 0
                currentEd[Calendar.MILLISECOND] = 999
                // At midnight the screen starts again, so the query covers the new day.
                handler.postDelayed({ recreate() }, currentEd.timeInMillis + 1 - System.currentTimeMillis())

                // The cAt range plus orderBy on the same field puts the newest receipt of today
                // first, which the setCurrentOrderId call below relies on.
                registration = FirestoreRefs.businessCollection.document(
                    intent.getStringExtra("bid")!!
                ).collection(
                    "receipts"
                ).whereEqualTo(
                    "status",
                    "open"
                ).whereGreaterThanOrEqualTo(
                    "cAt",
                    currentSt.time
                ).whereLessThanOrEqualTo(
                    "cAt",
                    currentEd.time
                ).orderBy(
                    "cAt",
                    Query.Direction.DESCENDING
                ).addSnapshotListener { postDocumentSnapshots: QuerySnapshot?, e: FirebaseFirestoreException? ->
                        if (e != null) {
                            // On a query error the snapshot is ignored, the list keeps its last
                            // contents, and this call does not start the refresh loop.
                            e.printStackTrace()
                            Log.e(this.javaClass.name, e.message, e)
                            return@addSnapshotListener
                        }
                        if (postDocumentSnapshots != null) {
                            // Every snapshot carries the full result set, so the adapter is
                            // emptied and refilled rather than patched.
                            orderAdapter!!.clearOrders()

                            for (postDocumentSnapshot in postDocumentSnapshots) {
                                // Receipts with a null status are kept; any status other than
                                // "open", in any letter case, is skipped.
                                if (postDocumentSnapshot.toObject(OrderDocument::class.java).status != null) {
                                    if (!postDocumentSnapshot.toObject(
                                            OrderDocument::class.java
                                        ).status.equals("open", true)
                                    ) {
                                        continue
                                    }
                                }
                                orderAdapter!!.addOrder(
                                    postDocumentSnapshot.toObject(
                                        OrderDocument::class.java
                                    )
                                )
                            }

                            // The empty view follows the snapshot size, not the number of orders
                            // kept after the status check.
                            if (postDocumentSnapshots.size() > 0) {
                                findViewById<View>(R.id.empty).visibility = View.GONE

                                // Element 0 is the newest receipt by cAt; when its oId differs
                                // from the last one seen, for example because a new receipt
                                // arrived on top, the bell rings.
                                setCurrentOrderId(postDocumentSnapshots.documents[0].toObject(OrderDocument::class.java)!!.oId)
                            } else {
                                findViewById<View>(R.id.empty).visibility = View.VISIBLE
                            }

                            val textView = findViewById<TextView>(R.id.title)
                            // The title counts the orders the adapter holds, so skipped receipts
                            // are not counted.
                            textView.text = orderAdapter!!.orders.size.toString() + " Orders"
                        } else {
                            findViewById<View>(R.id.empty).visibility = View.VISIBLE

                        }

                        if (!initialLoadDone) {
                            startRefreshLoop()
                            initialLoadDone = true
                        }
                    }
            } else {
                if (intent.getStringExtra("type").equals("table", true)) {
                    loadTableOrders()
                }
            }
        }

        intent.getStringExtra("bname")

        findViewById<View>(R.id.old).setOnClickListener { v ->
            openOldActivity(
                this,
                v
            )
        }
        findViewById<View>(R.id.filter).setOnClickListener { v -> onFilterClicked(this, v) }
    }

    /**
     * Opens a bottom sheet listing the business's categories with the saved filter preselected;
     * Save stores the selection and rebuilds the table list.
     */
    private fun showFilterDialog() {
        val view: View = layoutInflater.inflate(R.layout.fragment_bottom_sheet_profile, null)
        val dialog = BottomSheetDialog(this)
        dialog.setContentView(view)

        // In landscape the sheet opens fully expanded. On screens wider than 450 dp it is capped
        // at 450 dp wide: at density 2.0 that is (450 × 2.0 + 0.5) truncated, or 900 px.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val bottomSheet = dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            val behavior = BottomSheetBehavior.from(bottomSheet!!)
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
            val config = resources.configuration
            if (config.orientation == Configuration.ORIENTATION_LANDSCAPE && config.screenWidthDp > 450) {
                val dialogWindow = dialog.window
                val widthPixels =
                    (450 * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
                dialogWindow!!.setLayout(widthPixels, WindowManager.LayoutParams.MATCH_PARENT)
            }
        }

        dialog.show()

        val recyclerView = dialog.findViewById<RecyclerView>(R.id.recycler_view)
        val layoutManager = LinearLayoutManager(this)
        recyclerView!!.layoutManager = layoutManager

        // The adapter starts from the saved ids, or null when none were saved; categories are
        // added later, once the fetch below returns.
        val filterListAdapter = CategoryListAdapter(this, getFilterList()?.toMutableList())
        recyclerView.adapter = filterListAdapter

        val save = dialog.findViewById<View>(R.id.save)
        save!!.setOnClickListener { v: View? ->
            saveFilterList(filterListAdapter.selectedIds)
            dialog.dismiss()

            loadTableOrders()
        }

        val close = dialog.findViewById<View>(R.id.close)
        close!!.setOnClickListener { v: View? -> dialog.dismiss() }

        // This one-time read runs after the dialog is shown, so rows appear once it succeeds.
        // Documents that map to null are skipped, and a failed read leaves the list empty.
        FirestoreRefs.getCategoryCollection(intent.getStringExtra("bid")).get().addOnSuccessListener { postDocumentSnapshots: QuerySnapshot? ->
                if (postDocumentSnapshots != null) {
                    for (d in postDocumentSnapshots.documents) {
                        val c = d!!.toObject(
                            Category::class.java
                        )
                        if (c != null) {
                            filterListAdapter.addCategory(c)
                        }
                    }
                }
            }
    }

    /**
     * Returns null when nothing was saved under "filter" in the "KDS" preferences; otherwise
     * parses the JSON written by saveFilterList back into a list through FilterTypeToken.
     */
    fun getFilterList(): List<String>? {
        val sharedPreference = getSharedPreferences("KDS", MODE_PRIVATE)
        val json = sharedPreference.getString("filter", null)
        if (json != null) {
            val f: List<String>? = Gson().fromJson(
                json,
                FilterTypeToken().type
            )
            return f
        } else {
            return null
        }
    }

    fun isRecent(cAt: Date): Boolean {
        // Math.abs lets timestamps slightly ahead of this device's clock count as recent too.
        val diff = Math.abs(Date().time - cAt.time)

        // The whole gap is compared: 3 s gives true, 30 s and 65 s give false.
        if (diff < 7000) {
            return true
        }

        return false
    }


    /**
     * Rings at most once per bellReady window. If setting up the sound throws, the error is
     * printed and the window still closes for 5 s.
     */
    fun playBell() {
        if (bellReady) {
            bellReady = false

            try {
                // A player that is still sounding is stopped, and the last player is released
                // before a new one replaces it.
                mediaPlayer?.let {
                    if (it.isPlaying) {
                        it.stop()
                    }
                    it.release()
                }

                mediaPlayer = MediaPlayer()
                // The sound is read from the app's assets; the descriptor is closed once the
                // player has taken it as its data source.
                val afd = assets.openFd("bell.mp3")

                mediaPlayer?.apply {
                    setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
                    afd.close()
                    // prepare is synchronous, so start can follow at once.
                    prepare()
                    setVolume(1f, 1f)
                    start()
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // The reset is posted on every call, even one that did not ring, so a ring at 0 s and a
        // call at 3 s still reopen the bell at 5 s. It uses a new Handler rather than the shared
        // one, so onDestroy does not cancel it.
        Handler().postDelayed({ bellReady = true }, 5000)
    }

    /**
     * Rings only when a previously seen id is replaced by a different one, compared ignoring case:
     * "" then "A" stays silent, "A" then "B" rings, "A" then "a" does not.
     */
    fun setCurrentOrderId(orderId: String?) {
        if (currentOrderId!!.length != 0 && !orderId.equals(currentOrderId, true)) {
            playBell()
        }

        currentOrderId = orderId
    }

    /**
     * commit writes synchronously and its result is not checked; getFilterList reads the same file
     * and key.
     */
    fun saveFilter(json: String?) {
        val sharedPreference = getSharedPreferences("KDS", MODE_PRIVATE)
        val editor = sharedPreference.edit()
        editor.putString("filter", json)
        editor.commit()
    }

    /**
     * The ids are stored as a JSON array.
     */
    fun saveFilterList(filterList: List<String>) {
        val json = Gson().toJson(filterList)
        saveFilter(json)
    }

    /**
     * Rings only when the caller flags the change as recent and the order's ts is within 7 s of
     * now; a null ts never rings.
     */
    fun onTableOrdersChanged(tableOrders: KdsOrder, isRecent: Boolean) {
        if (tableOrders.ts != null && isRecent) {
            val cAt: Date = tableOrders.ts!!.toDate()
            if (isRecent(cAt)) {
                playBell()
            }
        }
    }

    /**
     * Each call builds a new adapter and layout manager and replaces the ones already on the list,
     * and its live query replaces the one before. The filter button appears only in this mode.
     */
    fun loadTableOrders() {
        // A missing "type" is passed as an empty string.
        val tableOrdersAdapter = TableOrdersAdapter(
            this,
            intent.getStringExtra("type") ?: "",
            localeUtil
        )
        this.tableOrdersAdapter = tableOrdersAdapter
        tableOrdersAdapter.setColorByElapsed(true)

        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        val staggeredGridLayoutManager = StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL)
        recyclerView.layoutManager = staggeredGridLayoutManager
        recyclerView.adapter = tableOrdersAdapter

        findViewById<View>(R.id.filter).visibility = View.VISIBLE

        registration?.remove()
        registration = FirestoreRefs.businessCollection.document(intent.getStringExtra("bid")!!).collection("tableOrdersV2").whereEqualTo(
            "status",
            "open"
        ).orderBy(
            "uAt", Query.Direction.DESCENDING
        ).addSnapshotListener { postDocumentSnapshots: QuerySnapshot?, e: FirebaseFirestoreException? ->
                if (e != null) {
                    e.printStackTrace()
                    Log.e(this.javaClass.name, e.message, e)
                    return@addSnapshotListener
                }

                if (postDocumentSnapshots != null) {
                    // Each snapshot rebuilds the list from scratch in the adapter held by the
                    // field.
                    this.tableOrdersAdapter!!.clearTableOrders()

                    for (postDocumentSnapshot in postDocumentSnapshots) {
                        val tableOrders = postDocumentSnapshot.toObject(
                            KdsOrder::class.java
                        )
                        // The saved filter is read again for every document, so a save in the
                        // dialog applies to every status built after it.
                        val tableStatus = KdsUtils.buildTableStatus(
                            tableOrders.posEvents,
                            tableOrders.kdsEvents,
                            getFilterList()
                        )
                        this.tableOrdersAdapter!!.addTableOrder(tableOrders, tableStatus)
                    }

                    if (postDocumentSnapshots.size() > 0) {
                        findViewById<View>(R.id.empty).visibility = View.GONE
                    } else {
                        findViewById<View>(R.id.empty).visibility = View.VISIBLE
                    }

                    val textView = findViewById<TextView>(R.id.title)
                    // The title counts the table orders the adapter holds after the refill.
                    textView.text =  this.tableOrdersAdapter!!.getTableOrders().size.toString() + " Orders"
                } else {
                    findViewById<View>(R.id.empty).visibility = View.VISIBLE
                }

                if (!initialLoadDone) {
                    startRefreshLoop()
                    initialLoadDone = true
                }
            }
    }

    override fun onDestroy() {
        // The live query and the refresh loop end with the screen.
        registration?.remove()
        // removeCallbacksAndMessages(null) also drops the pending midnight recreate posted in
        // onCreate.
        handler?.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun attachBaseContext(newBase: Context) {
        // The context handed to super is the one returned by LocaleWrapper.wrap, so this screen's
        // resources come from it.
        val context = LocaleWrapper.wrap(newBase)
        super.attachBaseContext(context)
    }

    /**
     * Called once per instance, guarded by initialLoadDone; a second call would start a second
     * loop on the same handler.
     */
    fun startRefreshLoop() {
        handler!!.postDelayed(object : Runnable {
            override fun run() {
                // Reposts itself before refreshing, so the loop repeats every 10 s. The list shown
                // is redrawn, so its times and colours follow the elapsed time.
                handler!!.postDelayed(this, 10000)

                if (orderAdapter != null) {
                    orderAdapter!!.notifyDataSetChanged()
                }
                tableOrdersAdapter?.notifyDataSetChanged()
            }
        }, 10000)
    }

    companion object {
        /**
         * The bname, bid and type extras are copied only when present, so the next screen gets the
         * same business and mode.
         */
        private fun openOldActivity(act: KDSActivity, view: View) {
            val intent = Intent(act, OldActivity::class.java)

            if (act.intent.getStringExtra("bname") != null) {
                intent.putExtra("bname", act.intent.getStringExtra("bname"))
            }
            if (act.intent.getStringExtra("bid") != null) {
                intent.putExtra("bid", act.intent.getStringExtra("bid"))
            }
            if (act.intent.getStringExtra("type") != null) {
                intent.putExtra("type", act.intent.getStringExtra("type"))
            }

            act.startActivity(intent)
        }

        /**
         * Up closes this screen.
         */
        private fun onNavigationClicked(act: KDSActivity, view: View) {
            act.finish()
        }

        private fun onFilterClicked(act: KDSActivity, view: View) {
            act.showFilterDialog()
        }
    }
}
