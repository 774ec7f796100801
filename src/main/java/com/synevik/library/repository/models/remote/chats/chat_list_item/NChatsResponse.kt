/*
 * Gson model of a chat list response, holding its items under the "data" key.
 */
package com.synevik.library.repository.models.remote.chats.chat_list_item

import com.google.gson.annotations.SerializedName

data class NChatsResponse(
    @SerializedName("data")
    val data: List<NChatData> = emptyList(),
)
