/*
 * Carries a typing notice from the socket: who is typing and the text so far, either of which may
 * be null.
 */
package com.synevik.library.repository.models.socket

import com.google.gson.annotations.SerializedName
import com.synevik.library.repository.models.remote.chats.chat_list_item.NCustomer

/** Someone typing in a chat, and what they have typed so far. */
class SocketTyping(
    @SerializedName("user") private val user: NCustomer? = null,
    @SerializedName("messageText") val messageText: String? = null
) {
    fun getUser(): NCustomer? = user
}
