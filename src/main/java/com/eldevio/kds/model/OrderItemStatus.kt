/*
 * Per-item status record with nine Long counters that all default to zero. cId is read and written
 * under the exact stored key "cId".
 */
package com.eldevio.kds.model

import com.google.firebase.firestore.PropertyName

class OrderItemStatus {
    var id: String? = null
    var title: String? = null

    @get:PropertyName("cId")
    @set:PropertyName("cId")
    var cId: String? = null
    var qtyMillis: Long = 0
    var qtyConfirmedMillis: Long = 0
    var qtyUnavailableMillis: Long = 0
    var qtyReadyMillis: Long = 0
    var qtyAddedMillis: Long = 0
    var qtyCancelledMillis: Long = 0

    var qtyUnConfirmedMillis: Long = 0
    var qtyCancelAckMillis: Long = 0
    var qtyCancelNotAckMillis: Long = 0
}
