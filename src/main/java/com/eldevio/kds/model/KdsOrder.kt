/*
 * Mutable order record that Firestore can fill through its no-argument constructor and property
 * setters. The three maps nest KdsEvent, CategoryStat and OrderItemStatus values under string
 * keys, and stay null when the stored order lacks them.
 */
package com.eldevio.kds.model

import com.google.firebase.Timestamp
import com.google.firebase.firestore.PropertyName

class KdsOrder {
    var id: String? = null
    var table: TableInfo? = null
    var count: Long = 0
    var total: Long = 0
    var status: String? = null


    var kdsEvents: Map<String, KdsEvent>? = null
    var posEvents: Map<String, CategoryStat>? = null
    var tableOrderStatuses: Map<String, OrderItemStatus>? = null

    /**
     * Both uAt and cAt are read and written under these exact stored keys.
     */
    @get:PropertyName("uAt")
    @set:PropertyName("uAt")
    var uAt: Timestamp? = null

    @get:PropertyName("cAt")
    @set:PropertyName("cAt")
    var cAt: Timestamp? = null

    var ts: Timestamp? = null

    var customerId: String? = null
    var customerName: String? = null
    var customerNumber: String? = null
    var customerEmail: String? = null
    var note: String? = null
}
