/*
 * Reads the device registration reply: the device id under data, and linked records under
 * included, whose attributes parse as HCUser.
 */
package com.synevik.library.repository.models.remote.device.new_api

import com.google.gson.annotations.SerializedName
import com.synevik.library.core.models.user.HCUser

/** The registered device, with the records it links (its customer among them). */
data class NDeviceResponse(
    @SerializedName("data") val data: Device = Device(),
    @SerializedName("included") val included: List<Included> = emptyList()
) {
    /**
     * -1 stands for a reply without a device id.
     */
    data class Device(@SerializedName("id") val id: Int = -1)

    data class Included(
        @SerializedName("type") val type: String? = null,
        @SerializedName("id") val id: String? = null,
        @SerializedName("attributes") val attributes: HCUser? = null
    ) {
        /**
         * Ids arrive as strings; a missing or non-numeric one gives null.
         */
        val idInt: Int? get() = id?.toIntOrNull()
    }
}
