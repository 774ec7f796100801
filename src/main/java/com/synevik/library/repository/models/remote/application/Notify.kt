/*
 * Carries an event id, a signature and a validity value as mutable Gson fields, all null until set
 * or decoded.
 */
package com.synevik.library.repository.models.remote.application

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class Notify {
    @Expose
    @SerializedName("event_id")
    var eventId: String? = null

    @Expose
    @SerializedName("signature")
    var signature: String? = null

    @Expose
    @SerializedName("valid_until")
    var validUntil: Int? = null
}
