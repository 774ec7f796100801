/*
 * Holds an order's fields and copies each assignment into the child map under the field's stored
 * name, so child collects only the fields that were set on this instance. Fields without a setter
 * hook (finalItems, pastCart, profit, tableNumber, status) never reach child. The uAt and cAt
 * hooks put Timestamp.now() into child instead of the assigned value. setObjectId takes a fresh
 * document id from the receipts collection of the business id held in SharedPrefs and records it
 * through the oId setter. IgnoreExtraProperties lets Firestore skip stored fields that have no
 * matching property when reading.
 */
package com.eldevio.kds.model

import android.content.Context
import com.google.firebase.Timestamp
import com.google.firebase.firestore.IgnoreExtraProperties
import com.google.firebase.firestore.PropertyName
import com.eldevio.kds.helper.FirestoreRefs
import com.eldevio.kds.helper.SharedPrefs

@IgnoreExtraProperties
class OrderDocument {
    /**
     * Assigning null still puts a null entry under "items", so child holds the key even after the
     * list is cleared.
     */
    var items: List<Map<String, Any>>? = null
        set(value) {
            field = value
            child["items"] = value
        }
    /**
     * finalItems and pastCart have no setter hook, so changes to them never appear in child.
     */
    var finalItems: MutableList<Map<String, Any>> = ArrayList()
    var pastCart: Map<String, Double> = HashMap()

    /**
     * Each numeric hook stores the value even when it is 0.0, so child records every field that
     * was assigned, not only the non-zero ones.
     */
    var total: Double = 0.0
        set(value) {
            field = value
            child["total"] = value
        }
    var profit: Double = 0.0
    var custom: Double = 0.0
        set(value) {
            field = value
            child["custom"] = value
        }
    var delivery: Double = 0.0
        set(value) {
            field = value
            child["delivery"] = value
        }
    var tax: Double = 0.0
        set(value) {
            field = value
            child["tax"] = value
        }
    var service: Double = 0.0
        set(value) {
            field = value
            child["service"] = value
        }
    var discount: Double = 0.0
        set(value) {
            field = value
            child["discount"] = value
        }
    var subtotal: Double = 0.0
        set(value) {
            field = value
            child["subtotal"] = value
        }
    var bill: String? = null
        set(value) {
            field = value
            child["bill"] = value
        }
    var date: String? = null
        set(value) {
            field = value
            child["date"] = value
        }
    var by: String? = null
        set(value) {
            field = value
            child["by"] = value
        }
    var mode: String? = null
        set(value) {
            field = value
            child["mode"] = value
        }
    var note: String? = null
        set(value) {
            field = value
            child["note"] = value
        }

    var customTitle: String? = null
        set(value) {
            field = value
            child["customTitle"] = value
        }

    var deliveryTitle: String? = null
        set(value) {
            field = value
            child["deliveryTitle"] = value
        }

    var taxTitle: String? = null
        set(value) {
            field = value
            child["taxTitle"] = value
        }

    /**
     * false is stored too, so any assignment to credit leaves a "credit" key in child.
     */
    var credit: Boolean = false
        set(value) {
            field = value
            child["credit"] = value
        }


    var discountTitle: String? = null
        set(value) {
            field = value
            child["discountTitle"] = value
        }

    var packageFee: Double = 0.0
        set(value) {
            field = value
            child["packageFee"] = value
        }

    var packageFeeTitle: String? = null
        set(value) {
            field = value
            child["packageFeeTitle"] = value
        }


    var serviceTitle: String? = null
        set(value) {
            field = value
            child["serviceTitle"] = value
        }

    var userNumber: String? = null
        set(value) {
            field = value
            child["userNumber"] = value
        }
    ;

    var userName: String? = null
        set(value) {
            field = value
            child["userName"] = value
        }
    ;


    var userEmail: String? = null
        set(value) {
            field = value
            child["userEmail"] = value
        }
    ;

    var phoneCode: String? = null
        set(value) {
            field = value
            child["phoneCode"] = value
        }
    ;

    var currency: String? = null
        set(value) {
            field = value
            child["currency"] = value
        }
    ;

    /**
     * tableNumber has no setter hook and is never copied into child.
     */
    var tableNumber: String? = null

    // The stored value is always the current server-side time, not the assigned one
    @get:PropertyName("uAt")
    @set:PropertyName("uAt")
    var uAt: Timestamp? = null
        set(value) {
            field = value
            child["uAt"] = Timestamp.now()
        }

    @get:PropertyName("oId")
    @set:PropertyName("oId")
    var oId: String? = null
        set(value) {
            field = value
            child["oId"] = value
        }

    @get:PropertyName("cAt")
    @set:PropertyName("cAt")
    var cAt: Timestamp? = null
        set(value) {
            field = value
            child["cAt"] = Timestamp.now()
        }
    var ownerId: String? = null
        set(value) {
            field = value
            child["ownerId"] = value
        }
    var userId: String? = null
        set(value) {
            field = value
            child["userId"] = value
        }

    var status: String? = null



    /**
     * Starts empty and fills only through the setter hooks. Assigning a new map drops the entries
     * already copied, and later assignments go into the new map.
     */
    var child: MutableMap<String, Any?> = HashMap()
        set(value) {
            field = value
        }

    /**
     * document() on the collection yields a new reference with a random id without writing
     * anything. The oId setter already copies that id into child, so the put below repeats the
     * same entry. oId!! holds because the id was assigned on the previous line.
     */
    fun setObjectId(context: Context) {
        oId = FirestoreRefs.getReceiptsCollection(SharedPrefs.getBusinessId(context)).document().id
        child.put("oId", oId!!)
    }
}
