/*
 * Mutable record whose fields stay null or zero until assigned.
 */
package com.eldevio.kds.model

class KdsEvent {
    var id: String? = null
    var name: String? = null
    var eventType: String? = null
    var qty: Long = 0
    var ts: Long = 0
    var catId: String? = null
}
