/*
 * Reads the departments reply; both lists default to empty rather than null when absent.
 */
package com.synevik.library.repository.models.remote.departments

import com.google.gson.annotations.SerializedName

data class NDepartmentsResponse(@SerializedName("data") val data: NDepartments = NDepartments())

/** The departments to offer while the team is online, and while it is offline. */
data class NDepartments(
    @SerializedName("online") val online: List<NDepartment> = emptyList(),
    @SerializedName("offline") val offline: List<NDepartment> = emptyList()
)

/**
 * A department missing id or name reads as 0 or an empty string.
 */
data class NDepartment(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("name") val name: String = ""
)
