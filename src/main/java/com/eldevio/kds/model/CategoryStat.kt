/*
 * Plain mutable holder; unlike Category, no setter records changes anywhere.
 */
package com.eldevio.kds.model

class CategoryStat {
    var name: String? = null
    var qtyMillis: Long = 0
    var catId: String? = null
    var id: String? = null
    var ts: Long = 0
}
