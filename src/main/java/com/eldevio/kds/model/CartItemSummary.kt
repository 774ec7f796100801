/*
 * Holds one cart line for Firestore mapping, with cId bound to the stored key "cId".
 */
package com.eldevio.kds.model

import com.google.firebase.firestore.PropertyName

class CartItemSummary {
    var id: String? = null

    var title: String? = null

    @get:PropertyName("cId")
    @set:PropertyName("cId")
    var cId: String? = null

    var type: String? = null

    var qty: Long = 0
}
