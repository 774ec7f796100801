/*
 * Pairs an OrderItemStatus map with two display flags.
 */
package com.eldevio.kds.model

class TableStatusState {
    var map: Map<String, OrderItemStatus>
    var show: Boolean = false
    var bell: Boolean = false

    constructor(map: Map<String, OrderItemStatus>, show: Boolean, bell: Boolean) {
        this.map = map
        this.show = show
        this.bell = bell
    }

    /**
     * bell keeps its default false when this two-argument constructor is used.
     */
    constructor(map: Map<String, OrderItemStatus>, show: Boolean) {
        this.map = map
        this.show = show
    }


}
