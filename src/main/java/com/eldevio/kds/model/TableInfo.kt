/*
 * Table descriptor that Firestore can read while ignoring unknown stored fields. oId is bound to
 * the stored key "oId".
 */
package com.eldevio.kds.model

import com.google.firebase.firestore.IgnoreExtraProperties
import com.google.firebase.firestore.PropertyName

@IgnoreExtraProperties
class TableInfo {
    var shape: String? = null
    var size = 0
    var label: String? = null
    var name: String? = null

    @get:PropertyName("oId")
    @set:PropertyName("oId")
    var oId: String? = null
}
