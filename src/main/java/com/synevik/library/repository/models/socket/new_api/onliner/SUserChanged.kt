package com.synevik.library.repository.models.socket.new_api.onliner

import nb.c_2

data class SUserChanged(
    @c_2("id")
    val id: Int = 0,
    @c_2("online")
    val online: Boolean? = null,
    @c_2("blocked")
    val isBlocked: Boolean? = null,
    @c_2("unsubscribed")
    val isUnsubscribed: Boolean? = null
) {
    /**
     * A null online value counts as offline here.
     */
    val isOnline: Boolean
        get() = online == true
}
