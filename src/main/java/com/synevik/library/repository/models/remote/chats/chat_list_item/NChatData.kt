/*
 * Mirrors one chat as the server sends it. id, createdAt, customer, status and isBroadcastChat
 * fall back to 0, empty objects or false, so they have values even when their keys are missing.
 * The other times, the last message, counts and ids stay null when absent and must be checked.
 */
package com.synevik.library.repository.models.remote.chats.chat_list_item

import com.google.gson.annotations.SerializedName
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.repository.models.time.TimeData

/** A chat as the server sends it; status 5 means closed. */
data class NChatData(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("createdAt") val createdAt: TimeData = TimeData(),
    @SerializedName("heardFrom") val heardFrom: TimeData? = null,
    @SerializedName("lastMessageAt") val lastMessageAt: TimeData? = null,
    @SerializedName("dateToSort") val dateToSort: TimeData? = null,
    @SerializedName("closedAt") val closedAt: TimeData? = null,
    @SerializedName("lastMessage") val lastMessage: NMessage? = null,
    @SerializedName("customer") val customer: NCustomer = NCustomer(),
    @SerializedName("agent") val agent: Int? = null,
    @SerializedName("closedBy") val closedBy: Int? = null,
    @SerializedName("lastCustomerSubject") val lastCustomerSubject: String? = null,
    @SerializedName("notes") val notes: String? = null,
    @SerializedName("status") val status: Int = 0,
    @SerializedName("rating") val rating: Int? = null,
    @SerializedName("unreadMessagesCount") val unreadMessagesCount: Int? = null,
    @SerializedName("isBroadcastChat") val isBroadcastChat: Boolean = false,
    @SerializedName("department") val department: Int? = null,
    @SerializedName("application") val applicationId: Int? = null,
    @SerializedName("attributesDefault") val attributesDefault: NChatAttributes? = null,
    @SerializedName("communicatedAgents") val communicatedAgents: List<Int>? = null
)

/**
 * Only customer tags are read from the default attributes; chats without them keep null.
 */
data class NChatAttributes(
    @SerializedName("customerTagsData") val customerTagsData: List<String>? = null
)

/**
 * A missing data key yields a chat built from all defaults, with id 0.
 */
data class NChatResponse(@SerializedName("data") val data: NChatData = NChatData())
