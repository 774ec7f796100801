/*
 * Holds the body for registering or updating a device. It lays user fields matching HCUser's flat
 * next to the application and customer ids, plus the device's own info.
 */
package com.synevik.library.repository.models.remote.customer

import com.google.gson.annotations.SerializedName

/** The device registration or update: this app's device and the user signed in on it. */
data class NDeviceOut(
    @SerializedName("userId") val userId: String? = null,
    @SerializedName("application") val application: Int = 0,
    @SerializedName("customer") val customer: Int? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("email") val email: String? = null,
    @SerializedName("phone") val phone: String? = null,
    @SerializedName("customData") val customData: Map<String, Any?>? = null,
    @SerializedName("device") val device: NDeviceInfo? = null
)

/**
 * platform defaults to "android", so it is always present, while Gson by default leaves the null
 * fields out.
 */
data class NDeviceInfo(
    @SerializedName("platform") val platform: String = "android",
    @SerializedName("pushToken") val pushToken: String? = null,
    @SerializedName("model") val model: String? = null,
    @SerializedName("osVersion") val osVersion: String? = null,
    @SerializedName("appVersion") val appVersion: String? = null,
    @SerializedName("locale") val locale: String? = null
)
