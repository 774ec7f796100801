/*
 * Reads the unread count nested under data; a missing count stays null, not zero.
 */
package com.synevik.library.repository.models.remote.chats.unread

import com.google.gson.annotations.SerializedName

data class HUnreadChatsCount(@SerializedName("data") val data: Data = Data()) {
    data class Data(@SerializedName("unreadChatsCount") val unreadChatsCount: Int? = null)
}
