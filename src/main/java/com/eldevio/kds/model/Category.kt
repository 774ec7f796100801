/*
 * Holds one category and copies each value written through its custom setters into map under the
 * field's own name, so map names only what was touched. Assigning oId also stamps cAt with the
 * current time; equality rests on oId alone.
 */
package com.eldevio.kds.model

import android.text.TextUtils
import com.google.firebase.Timestamp
import com.google.firebase.firestore.IgnoreExtraProperties
import com.google.firebase.firestore.PropertyName

@IgnoreExtraProperties
class Category {
    var name: String? = null
        set(name) {
            field = name
            map["name"] = name
        }
    var position: Int = 0
        set(position) {
            field = position
            map["position"] = position
        }
    var cAt: Timestamp? = null
        set(cAt) {
            field = cAt
            map["cAt"] = cAt
        }
    @get:PropertyName("oId")
    @set:PropertyName("oId")
    var oId: String? = null
        set(oId) {
            field = oId
            map["oId"] = oId
            // Runs on every oId assignment, so Category("Tea", "a1") leaves map with name, oId and
            // cAt.
            cAt = Timestamp.now()
        }
    var count: Int = 0
    var reportTotal: Double = 0.0
    var reportCount: Double = 0.0
    var itemsize: Int = 0
    var image: String? = null
    var colour: String? = null
        set(colour) {
            field = colour
            map["colour"] = colour
        }
    var map: MutableMap<String, Any?> = HashMap()
    var isExpand: Boolean = true

    constructor()

    constructor(name: String?, oId: String?) {
        this.name = name
        this.oId = oId
    }

    override fun equals(o: Any?): Boolean {
        val category = o as? Category ?: return false
        // Two categories with null oId are equal, matching hashCode's 0 for null.
        return TextUtils.equals(oId, category.oId)
    }

    override fun hashCode(): Int {
        return oId?.hashCode() ?: 0
    }
}
