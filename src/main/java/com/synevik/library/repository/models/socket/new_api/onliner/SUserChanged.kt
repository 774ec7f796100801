/*
 * Carries a Gson-parsed status change for one user, keyed by id.
 */
package com.synevik.library.repository.models.socket.new_api.onliner

import com.google.gson.annotations.SerializedName

data class SUserChanged(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("online")
    val online: Boolean? = null,
    @SerializedName("blocked")
    val isBlocked: Boolean? = null,
    @SerializedName("unsubscribed")
    val isUnsubscribed: Boolean? = null
) {
    /**
     * Folds the nullable online flag into a plain Boolean, so both null and false read as false.
     */
    val isOnline: Boolean
        get() = online == true
}
