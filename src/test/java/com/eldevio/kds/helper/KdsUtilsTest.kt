/*
 * Checks KdsUtils.buildTableStatus, which folds a table's POS lines and kitchen events into one
 * status per item. It also decides whether the table is shown and whether it rings. Quantities are
 * in thousandths of a unit, so 3000 is 3 items. Lines and events are keyed by their ids, and
 * several entries for the same item add up. The second test passes a category filter and checks
 * that items outside it are dropped before the show and bell flags are worked out.
 */
package com.eldevio.kds.helper

import com.eldevio.kds.model.CategoryStat
import com.eldevio.kds.model.KdsEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class KdsUtilsTest {

    /**
     * name simply copies id so the status map can be read by either.
     */
    private fun line(id: String, catId: String, qtyMillis: Long) =
        CategoryStat().also { it.id = id; it.name = id; it.catId = catId; it.qtyMillis = qtyMillis }

    private fun event(id: String, catId: String, type: String, qty: Long) =
        KdsEvent().also { it.id = id; it.name = id; it.catId = catId; it.eventType = type; it.qty = qty }

    // POS lines: burger 3 + 2 - 1, fries 2 - 1, cola 2. Kitchen: burger 3 confirmed and 1 ready,
    // fries 2 confirmed with 0.5 of its cancel acknowledged, cola 2 confirmed and ready.
    private val lines = mapOf(
        "p1" to line("burger", "food", 3000), "p2" to line("burger", "food", 2000),
        "p3" to line("burger", "food", -1000), "p4" to line("fries", "food", 2000),
        "p5" to line("fries", "food", -1000), "p6" to line("cola", "drinks", 2000)
    )
    private val events = mapOf(
        "k1" to event("burger", "food", "confirmed", 3000), "k2" to event("burger", "food", "ready", 1000),
        "k3" to event("fries", "food", "confirmed", 2000), "k4" to event("fries", "food", "cancelAck", 500),
        "k5" to event("cola", "drinks", "confirmed", 2000), "k6" to event("cola", "drinks", "ready", 2000)
    )

    @Test
    fun foldsPosLinesAndKitchenEventsIntoPerItemCounts() {
        // A null filter keeps every category.
        val state = KdsUtils.buildTableStatus(lines, events, null)

        val burger = state.map["burger"]!!
        assertEquals(4000, burger.qtyMillis)
        assertEquals(1000, burger.qtyUnConfirmedMillis)
        assertEquals(2000, burger.qtyConfirmedMillis)
        // Burger: the POS gives 3 + 2 - 1 = 4. The kitchen confirmed 3 of these, leaving 1
        // unconfirmed. Of the 3 confirmed, 1 is ready, so 2 count as confirmed and not yet ready.
        assertEquals(1000, burger.qtyReadyMillis)
        // The cancel is taken from unconfirmed work first; from confirmed work only as acknowledged.
        val fries = state.map["fries"]!!
        // Fries: the POS gives 2 - 1 = 1, but all 2 were confirmed. The cancel has no unconfirmed
        // work to come from, so 0.5 leaves confirmed as acknowledged and 0.5 waits for
        // acknowledgement.
        assertEquals(1000, fries.qtyMillis)
        assertEquals(1500, fries.qtyConfirmedMillis)
        assertEquals(500, fries.qtyCancelNotAckMillis)
        // The category id is carried over from catId into cId.
        assertEquals("food", fries.cId)
        assertEquals(2000, state.map["cola"]!!.qtyReadyMillis)
        assertTrue(state.show)
        // Burger and fries still have work pending, so the table is shown and rings.
        assertTrue(state.bell)
    }

    @Test
    fun keepsOnlyTheFilteredCategories() {
        val state = KdsUtils.buildTableStatus(lines, events, listOf("drinks"))

        assertEquals(setOf("cola"), state.map.keys)
        // Confirmed counts only what is not yet ready, and all 2 colas are ready, which leaves 0.
        assertEquals(0, state.map["cola"]!!.qtyConfirmedMillis)
        // All the drinks are ready: nothing to act on.
        assertFalse(state.show)
        assertFalse(state.bell)
    }
}
