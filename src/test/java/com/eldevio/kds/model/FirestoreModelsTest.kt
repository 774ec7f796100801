/*
 * Seeds Firestore documents under one business and reads them back through toObject. This checks
 * that KdsOrder, with its nested table, POS lines, kitchen events and item statuses, and Category
 * keep the stored property names. Timestamps are written as {"timestamp": ...} values and must
 * compare equal to Timestamps built from the same instants. The seeded order carries more fields
 * than are asserted, and only the listed ones are checked.
 */
package com.eldevio.kds.model

import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.Instant
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class FirestoreModelsTest {

    private val firestore = FirebaseFirestore.getInstance()
    /**
     * Both tests use the same business document, each seeding its own subcollection.
     */
    private val business = firestore.collection("business").document("models-test")

    /**
     * Builds a Timestamp from an ISO-8601 instant in UTC, for comparison with what seed stored.
     */
    private fun time(iso: String) = Timestamp(Date.from(Instant.parse(iso)))

    @Test
    fun readsTableOrdersWithTheirPropertyNames() {
        firestore.seed(
            """{"business/models-test/tableOrdersV2/t1": {"id": "t1", "status": "open", "count": 2, "total": 1500,
                "table": {"label": "T4", "size": 4, "oId": "table4", "shape": "round"},
                "posEvents": {"p1": {"id": "burger", "name": "Burger", "catId": "food", "qtyMillis": 2000, "ts": 17}},
                "kdsEvents": {"k1": {"id": "burger", "eventType": "confirmed", "qty": 1000, "catId": "food"}},
                "tableOrderStatuses": {"burger": {"id": "burger", "cId": "food", "qtyConfirmedMillis": 1000}},
                "uAt": {"timestamp": "2026-01-05T10:05:00Z"}, "cAt": {"timestamp": "2026-01-05T10:00:00Z"},
                "ts": {"timestamp": "2026-01-05T10:01:00Z"}, "customerName": "Ann", "note": "no onions"}}"""
        )

        // Reads the task's result directly, so the seeded write must be readable at once.
        val order = business.collection("tableOrdersV2").document("t1").get().result.toObject(KdsOrder::class.java)!!

        assertEquals("t1", order.id)
        // count maps to a Long property and table.size to an Int, each converted from the stored
        // number.
        assertEquals(2L, order.count)
        assertEquals("table4", order.table!!.oId)
        assertEquals(4, order.table!!.size)
        assertEquals(2000L, order.posEvents!!["p1"]!!.qtyMillis)
        assertEquals("confirmed", order.kdsEvents!!["k1"]!!.eventType)
        // The status entry's cId is read under its own name and is not filled from a catId.
        assertEquals("food", order.tableOrderStatuses!!["burger"]!!.cId)
        assertEquals(1000L, order.tableOrderStatuses!!["burger"]!!.qtyConfirmedMillis)
        assertEquals(time("2026-01-05T10:05:00Z"), order.uAt)
        assertEquals(time("2026-01-05T10:00:00Z"), order.cAt)
        assertEquals(time("2026-01-05T10:01:00Z"), order.ts)
        assertEquals("no onions", order.note)
    }

    @Test
    fun readsCategories() {
        firestore.seed("""{"business/models-test/category/c1": {"name": "Food", "position": 2, "oId": "c1", "colour": "#FF0000", "reportTotal": 10}}""")

        // single() also checks that the category collection holds just the seeded document.
        val category = business.collection("category").get().result.documents.single().toObject(Category::class.java)!!

        assertEquals("Food", category.name)
        assertEquals(2, category.position)
        assertEquals("c1", category.oId)
        assertEquals("#FF0000", category.colour)
        // reportTotal is a Double. The delta of 0.0 requires the stored 10 to read back exactly.
        assertEquals(10.0, category.reportTotal, 0.0)
    }
}
