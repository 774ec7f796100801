/*
 * Drives the kitchen display screens end to end under Robolectric. Each test seeds Firestore
 * documents under its own business id, opens a screen with build or open, and reads titles, list
 * rows and colours back from the views. Cards open sheets as dialogs; tap clicks buttons on the
 * latest dialog, then runs the main looper so the written statuses and kitchen events come back as
 * fresh snapshots. Bell rings are counted by MediaPlayer creation. A ChatServer runs for each test
 * and is stopped after it. Time moves by idling the paused looper, so the screens' timers fire in
 * looper time.
 */
package com.eldevio.kds.activity

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapters.TableOrdersAdapter
import chatserver.ChatServer
import com.eldevio.kds.helper.SyneVikHelper
import com.google.firebase.Timestamp
import com.shopman.kds.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import java.util.Date
import java.util.SimpleTimeZone
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class KdsScreensTest {

    private val server = ChatServer().start()
    /**
     * Counts bell rings as MediaPlayer creations; it starts at zero in each test because the field
     * belongs to the fresh instance.
     */
    private var rings = 0

    @Before
    fun countRings() {
        // Every player the screens create counts as one ring, whichever screen or order made it.
        ShadowMediaPlayer.setCreateListener { _, _ -> rings++ }
    }

    @After
    fun stop() = server.stop()

    /**
     * setup() takes the activity through create, start, resume and visible, and the idle
     * afterwards lets the first snapshots fill the list. The controller is returned so a test can
     * destroy the activity later.
     */
    private fun build(screen: Class<out Activity>, bid: String, type: String) = Robolectric.buildActivity(screen,
        Intent(RuntimeEnvironment.getApplication(), screen).putExtra("bid", bid).putExtra("bname", "Diner").putExtra("type", type)).setup().also { idle() }

    /**
     * Use this form when the test never needs the controller, only the activity as first shown.
     */
    private fun open(screen: Class<out Activity>, bid: String, type: String): Activity = build(screen, bid, type).get()

    private fun Activity.title() = findViewById<TextView>(R.id.title).text.toString()

    private fun Activity.list() = findViewById<RecyclerView>(R.id.recycler_view)

    /** Taps a view of the sheet that is open, then lets the writes come back. */
    private fun tap(vararg ids: Int) {
        // The ids are clicked in the order given, each on whatever dialog is newest when its turn
        // comes, and the looper runs once after all of them.
        ids.forEach { ShadowDialog.getLatestDialog().findViewById<View>(it).performClick() }
        idle()
    }

    /**
     * cAt lies age ms in the past, so 86_400_000 always falls before today's local midnight. Each
     * receipt holds two burgers.
     */
    private fun receipt(bid: String, id: String, status: String, age: Long) = seed("""{"business/$bid/receipts/$id": {"oId": "$id",
        "status": "$status", "cAt": ${ago(age)}, "items": [{"id": "burger", "name": "Burger", "q": 2, "ff": false}]}}""")

    /**
     * Reads the task's result at once, with no wait, so the write must already be visible when
     * this runs.
     */
    private fun status(bid: String, id: String) = business(bid).collection("receipts").document(id).get().result.getString("status")

    /** A table with 2 burgers to confirm and a cola confirmed, then cancelled at the till. */
    private fun tableOrder(bid: String, id: String, ts: Long) = seed("""{"business/$bid/tableOrdersV2/$id": {"id": "$id",
        "status": "open", "table": {"name": "t4"}, "uAt": ${ago(0)}, "ts": ${ago(ts)}, "posEvents": {
        "p1": {"id": "burger", "name": "Burger", "catId": "food", "qtyMillis": 2000},
        "p2": {"id": "cola", "name": "Cola", "catId": "drinks", "qtyMillis": 1000},
        "p3": {"id": "cola", "name": "Cola", "catId": "drinks", "qtyMillis": -1000}},
        "kdsEvents": {"k1": {"id": "cola", "name": "Cola", "catId": "drinks", "eventType": "confirmed", "qty": 1000}}}}""")

    @Test
    fun afterModeShowsTodaysOpenReceiptsAndTheSheetWritesBack() {
        // Seeded in this order: two open receipts from today, one closed receipt, and one open
        // receipt a full day old.
        receipt("after", "r1", "open", 60_000)
        receipt("after", "r2", "open", 30_000)
        receipt("after", "r3", "close", 30_000)
        receipt("after", "r4", "open", 86_400_000)
        val display = open(KDSActivity::class.java, "after", "after")
        // Only r1 and r2 count: r3 is closed and r4 belongs to a day before today.
        assertEquals("2 Orders", display.title())

        // Row 0 is r2, as the status assertion below shows: the newer receipt (30 s old) comes
        // ahead of r1 (60 s old).
        display.list().row(0).performClick()
        tap(R.id.ready)
        assertEquals("order ready", status("after", "r2"))
        assertEquals("1 Orders", display.title())

        // With r2 gone from the list, r1 has moved up to row 0.
        display.list().row(0).performClick()
        tap(R.id.closeOrder)
        assertEquals("close", status("after", "r1"))
        assertEquals("0 Orders", display.title())
    }

    @Test
    fun aNewReceiptRingsTheBellOnceAndAnOldOneDoesNot() {
        receipt("bell", "r1", "open", 60_000)
        // r1, already 60 s old when the screen opens, does not ring.
        open(KDSActivity::class.java, "bell", "after")
        receipt("bell", "r2", "open", 1_000)
        idle()
        // A receipt created one second ago arrives after opening and rings once.
        assertEquals(1, rings)
        idle(6_000)
        // Two minutes of looper time later, a receipt created two minutes ago arrives. It does not
        // ring, so arrival alone is not enough; its creation time has to be recent.
        receipt("bell", "r0", "open", 120_000)
        idle()
        assertEquals(1, rings)
    }

    @Test
    fun tableModeShowsItemStatusesAndTheSheetWritesKitchenEvents() {
        // A ts 65 s in the past keeps this order from ringing, as the zero count below shows. A ts
        // of 0, as for t2, rings.
        tableOrder("table", "t1", 65_000)
        val display = open(KDSActivity::class.java, "table", "table")
        val card = texts(display.list().row(0))
        // Cola nets to zero at the till but still has 1 confirmed in the kitchen. It therefore
        // appears under two statuses, confirmed and a cancel not yet acknowledged, while Burger
        // shows once as unconfirmed.
        assertEquals(listOf(1, 2), listOf("Burger", "Cola").map { name -> card.count { it == name } })

        display.list().row(0).performClick()
        // Each of the three rounds taps the card again, because every sheet closes once its action
        // is written.
        tap(R.id.selectAllConfirm, R.id.confirmedAndReady)
        display.list().row(0).performClick()
        tap(R.id.selectAllReady, R.id.ready)
        display.list().row(0).performClick()
        tap(R.id.selectAllCancel, R.id.cancel)

        @Suppress("UNCHECKED_CAST")
        val events = (business("table").collection("tableOrdersV2").document("t1").get().result.get("kdsEvents") as Map<String, Map<String, Any>>)
            .values.map { "${it["id"]} ${it["eventType"]} ${it["qty"]}" }.sorted()
        // Trace of the three rounds. The first writes burger confirmed and ready at 2000 each. The
        // second readies the cola already confirmed, giving cola ready 1000. The third
        // acknowledges the till's cancel, giving cola cancelAck 1000. Together with the seeded
        // cola confirmed, that makes five events, and nothing is left to act on.
        assertEquals(listOf("burger confirmed 2000", "burger ready 2000", "cola cancelAck 1000", "cola confirmed 1000", "cola ready 1000"), events)
        assertEquals("0 Orders", display.title())
        // None of the three writes rang, since t1's ts is 65 s old.
        assertEquals(0, rings)

        tableOrder("table", "t2", 0)
        idle()
        // A second order with a fresh ts rings exactly once.
        assertEquals(1, rings)
    }

    @Test
    fun tableCardsChangeColourOnTheRefreshAsTimePasses() {
        tableOrder("colour", "t1", 65_000)
        val display = open(KDSActivity::class.java, "colour", "table")
        // The colour sits on the background of the card's time view.
        fun colour() = (display.list().row(0).findViewById<View>(R.id.time).background as ColorDrawable).color
        // uAt was just now, so the card starts green.
        assertEquals(display.getColor(R.color.material_green300), colour())
        // The order as shown, last updated 15 minutes ago when the screen refreshes
        (display.list().adapter as TableOrdersAdapter).getTableOrders()[0].uAt = Timestamp(Date(System.currentTimeMillis() - 900_000))
        // Ten seconds of looper time are enough for the screen's periodic refresh. It rebinds the
        // card from the order held in memory, with no new snapshot, so the edited uAt turns it
        // yellow.
        idle(10_000)
        assertEquals(display.getColor(R.color.material_yellow600), colour())
    }

    @Test
    fun theCategoryFilterNarrowsTheTableItems() {
        // Two categories for the filter sheet to list. Their oId values match the catId of the
        // items.
        seed("""{"business/filter/category/food": {"name": "Food", "oId": "food"}, "business/filter/category/drinks": {"name": "Drinks", "oId": "drinks"}}""")
        tableOrder("filter", "t1", 65_000)
        val display = open(KDSActivity::class.java, "filter", "table")

        display.findViewById<View>(R.id.filter).performClick()
        idle()
        val categories = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recycler_view)
        (0..1).map { categories.row(it) }.first { "Food" in texts(it) }.performClick()
        tap(R.id.save)

        // Cola is in drinks, so only Burger stays on the card once the food category is saved as
        // the filter.
        assertEquals(listOf("Burger"), texts(display.list().row(0)).filter { it == "Burger" || it == "Cola" })
    }

    @Test
    fun closedScreenListsClosedAndReadyReceiptsAndCountsTableOrders() {
        receipt("old", "o1", "close", 60_000)
        receipt("old", "o2", "order ready", 60_000)
        receipt("old", "o3", "open", 60_000)
        receipt("old", "o4", "close", 86_400_000)
        tableOrder("old", "t1", 65_000)

        // The receipts mode counts today's closed and ready receipts, o1 and o2. It leaves out the
        // open o3 and the day-old o4.
        assertEquals("Closed : Diner (2)", open(OldActivity::class.java, "old", "after").title())
        // The table mode counts the one open table order instead.
        assertEquals("Closed : Diner (1)", open(OldActivity::class.java, "old", "table").title())
    }

    @Test
    fun legacyScreenShowsOnlyTableOrdersWithNewItemsAndRingsForThem() {
        // Both carts hold 3 burgers. t1 has 1 recorded in pastCart, so 2 are new; t2 already has
        // all 3 recorded, so it has none new.
        for ((id, past) in listOf("t1" to 1, "t2" to 3)) seed("""{"business/kd/tableOrders/$id": {"name": "$id", "date": ${ago(0)},
            "pastCart": {"burger": $past}, "cart": {"round1": {"burger": {"id": "burger", "cid": "food", "name": "Burger", "q": 3, "ff": false}}}}}""")
        val display = open(KDActivity::class.java, "kd", "table")
        // Only t1 has new items, so the count is 1 and the single ring is its.
        assertEquals("Diner (1)", display.title())
        assertEquals(1, rings)
    }

    // A new receipt comes in while a sheet is open, and a card is tapped as the list is rebuilt.
    @Test
    fun theReceiptSheetWritesToItsOwnOrderWhileTheListIsRebuilt() {
        receipt("rebuilt", "r1", "open", 60_000)
        val display = open(KDSActivity::class.java, "rebuilt", "after")
        val card = display.list().row(0)
        // The first tap opens a sheet; the idle lets it show before the new receipt is seeded.
        card.performClick()
        idle()
        receipt("rebuilt", "r2", "open", 1_000)
        // The new snapshot refills the list; the card is tapped before it is laid out again.
        shadowOf(Looper.getMainLooper()).runOneTask()
        card.performClick()
        tap(R.id.ready)
        // r2, now first in the rebuilt list, stays open. The stale card still acts on r1, the
        // order it was bound to, and not on whatever now sits at its position.
        assertEquals(listOf("order ready", "open"), listOf("r1", "r2").map { status("rebuilt", it) })
    }

    @Test
    fun theTableSheetWritesToItsOwnOrderWhileTheListIsRebuilt() {
        tableOrder("rebuiltTable", "t1", 65_000)
        val display = open(KDSActivity::class.java, "rebuiltTable", "table")
        val card = display.list().row(0)
        card.performClick()
        idle()
        tableOrder("rebuiltTable", "t2", 65_000)
        // As with receipts: the list is refilled, then the old card is tapped.
        shadowOf(Looper.getMainLooper()).runOneTask()
        card.performClick()
        // Confirms every item of the sheet opened from the stale card.
        tap(R.id.selectAllConfirm, R.id.confirmed)

        @Suppress("UNCHECKED_CAST")
        fun events(id: String) = (business("rebuiltTable").collection("tableOrdersV2").document(id).get().result.get("kdsEvents") as Map<String, Map<String, Any>>)
            .values.map { "${it["id"]} ${it["eventType"]}" }.sorted()
        // t1 gains burger confirmed next to its seeded cola event, while t2 keeps only its seeded
        // cola confirmed.
        assertEquals(listOf("burger confirmed", "cola confirmed") to listOf("cola confirmed"), events("t1") to events("t2"))
    }

    @Test
    fun aTableOrderWithoutUpdateTimeShowsInTheDefaultColour() {
        seed("""{"business/untimed/tableOrdersV2/t1": {"id": "t1", "status": "open", "table": {"name": "t4"}, "uAt": null,
            "posEvents": {"p1": {"id": "burger", "name": "Burger", "catId": "food", "qtyMillis": 2000}}}}""")
        val display = open(KDSActivity::class.java, "untimed", "table")
        // A null uAt gives no age to colour by, so the time view keeps the primary colour.
        assertEquals(display.getColor(R.color.colorPrimary), (display.list().row(0).findViewById<View>(R.id.time).background as ColorDrawable).color)
    }

    // On the legacy screen's sheet: select all, then unpick the burger; ready records only the fries.
    @Test
    fun legacySheetLeavesOutARowUnpickedAfterSelectAll() {
        seed("""{"business/kdsel/tableOrders/t1": {"name": "t1", "date": ${ago(0)}, "cart": {"round1": {
            "burger": {"id": "burger", "cid": "food", "name": "Burger", "q": 1, "ff": false},
            "fries": {"id": "fries", "cid": "food", "name": "Fries", "q": 2, "ff": false}}}}}""")
        val display = open(KDActivity::class.java, "kdsel", "table")
        display.list().row(0).performClick()
        idle()
        tap(R.id.selectAll)
        // Row 0 of the sheet's list is the burger; clicking its check after select all unpicks it.
        ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recycler_view).row(0).findViewById<View>(R.id.check).performClick()
        tap(R.id.ready)
        val order = business("kdsel").collection("tableOrders").document("t1").get().result
        // pastCart gets only fries, its quantity read back as the Double 2.0. No status field is
        // written on the order.
        assertEquals(mapOf("fries" to 2.0) to null, order.get("pastCart") to order.getString("status"))
    }

    @Test
    fun displaysOpenedWithoutATypeShowJustTheTitle() {
        for ((screen, title) in listOf(KDActivity::class.java to "Diner", OldActivity::class.java to "Closed : Diner")) {
            // Without a type extra neither screen adds a count to its title.
            assertEquals(title, launch(Intent(RuntimeEnvironment.getApplication(), screen).putExtra("bid", "none").putExtra("bname", "Diner")).title())
        }
    }

    @Test
    fun closedDisplaysStopListeningRefreshingAndRinging() {
        receipt("gone", "r1", "open", 60_000)
        receipt("gone", "c1", "close", 60_000)
        tableOrder("gone", "t1", 65_000)
        // One display for every screen and mode pairing, each destroyed before any new data
        // arrives.
        val closed = listOf(KDSActivity::class.java to "after", KDActivity::class.java to "after", OldActivity::class.java to "after",
            KDSActivity::class.java to "table", KDActivity::class.java to "table").map { (screen, type) ->
            val display = build(screen, "gone", type)
            // The filter saved twice in the table modes
            if (type == "table") repeat(2) { display.get().findViewById<View>(R.id.filter).performClick(); idle(); tap(R.id.save) }
            // destroy() runs the whole teardown; get() keeps the activity so its title can still
            // be read afterwards.
            display.destroy().get()
        }
        // New data of every kind. Any display still listening would ring or recount on it.
        receipt("gone", "r2", "open", 1_000)
        receipt("gone", "c2", "close", 1_000)
        tableOrder("gone", "t2", 0)
        seed("""{"business/gone/tableOrders/l1": {"name": "l1", "date": ${ago(0)}, "pastCart": {"burger": 1},
            "cart": {"round1": {"burger": {"id": "burger", "cid": "food", "name": "Burger", "q": 3, "ff": false}}}}}""")
        // Longer than the 10 s that brought a refresh in the colour test, so any refresh timer
        // left behind would have fired.
        idle(11_000)
        assertEquals(0, rings)
        // OldActivity in receipts mode counted c1 before it was destroyed; c2, closed afterwards,
        // was not added.
        assertEquals("Closed : Diner (1)", closed[2].title())
        // Collects the main looper's queue dump as text. Any message still queued by the app's
        // package shows up there by class name.
        val queued = StringBuilder().also { queue -> Looper.getMainLooper().dump({ queue.append(it) }, "") }
        assertFalse(queued.toString(), "com.eldevio.kds" in queued)
        // No broadcast receiver declared inside SyneVikHelper is left registered with the
        // application.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).registeredReceivers.none { it.broadcastReceiver.javaClass.enclosingClass == SyneVikHelper::class.java })
    }

    @Test
    fun eachRingReleasesThePlayerBeforeIt() {
        val players = mutableListOf<ShadowMediaPlayer>()
        // Replaces the counting listener from @Before so this test keeps the players themselves.
        ShadowMediaPlayer.setCreateListener { _, player -> players += player }
        receipt("release", "r1", "open", 60_000)
        open(KDSActivity::class.java, "release", "after")
        receipt("release", "r2", "open", 2_000)
        // Both receipts are recent. The six seconds between them give the first player time before
        // the second ring.
        idle(6_000)
        receipt("release", "r3", "open", 1_000)
        idle()
        assertEquals(2, players.size)
        // END is the MediaPlayer state after release(), so the first player was released once the
        // second ring came.
        assertEquals(ShadowMediaPlayer.State.END, players[0].state)
    }

    @Test
    fun receiptsDisplayTurnsToTheNewDayAtMidnight() {
        val zone = TimeZone.getDefault()
        // Real-clock time three seconds ahead, chosen to be the next local midnight.
        val midnight = System.currentTimeMillis() + 3_000
        // A zone whose midnight is three seconds away
        TimeZone.setDefault(SimpleTimeZone(((-midnight % 86_400_000) + 86_400_000 + 43_200_000).toInt() % 86_400_000 - 43_200_000, "Late"))
        try {
            receipt("midnight", "r1", "open", 60_000)
            // A negative age dates the receipt ahead: r2 falls 1 s after midnight and r3 2 s
            // after, both in tomorrow.
            receipt("midnight", "r2", "open", System.currentTimeMillis() - midnight - 1_000)
            receipt("midnight", "r3", "open", System.currentTimeMillis() - midnight - 2_000)
            val display = build(KDSActivity::class.java, "midnight", "after")
            // Before midnight only r1 is today's. r2 and r3 belong to the next day.
            assertEquals("1 Orders", display.get().title())
            // Real time has to pass midnight because the screen reads the system clock; the looper
            // idle then lets its timer notice the new day.
            Thread.sleep(midnight + 100 - System.currentTimeMillis())
            idle(4_000)
            // After midnight r1 belongs to yesterday, and r2 and r3 are today's.
            assertEquals("2 Orders", display.get().title())
        } finally {
            // The default zone is shared across the JVM, so it is restored even when an assertion
            // fails.
            TimeZone.setDefault(zone)
        }
    }
}
