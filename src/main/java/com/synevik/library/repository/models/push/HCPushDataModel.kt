/*
 * Wraps a push's string map and parses each value only when its property is read, so nothing is
 * validated up front. Parcelable writes and reads that same map.
 */
package com.synevik.library.repository.models.push

import android.os.Parcel
import android.os.Parcelable
import com.google.firebase.messaging.RemoteMessage

/**
 * The data of an SDK push: the message (text, sender, chat) and how to show it. Every value comes
 * as a string under the name of its field ("chatId", "isChat", ...).
 */
class HCPushDataModel(private val data: Map<String, String>) : Parcelable {

    constructor(message: RemoteMessage) : this(message.data)

    val text: String? get() = data["text"]
    /**
     * Empty when absent, so callers never get null for the sender name.
     */
    val senderName: String get() = data["senderName"].orEmpty()
    /** "agent" or "customer" */
    val senderType: String? get() = data["senderType"]
    val avatarUrl: String? get() = data["avatarUrl"]
    /** The sender's colour, "#rrggbb" */
    val color: String? get() = data["color"]
    /** A page the notification opens instead of the chat */
    val link: String? get() = data["link"]
    /**
     * Missing or non-numeric values read as 0: "42" gives 42, while "abc" or no key gives 0;
     * unreadCount works the same.
     */
    val chatId: Int get() = data["chatId"]?.toIntOrNull() ?: 0
    val unreadCount: Int get() = data["unreadCount"]?.toIntOrNull() ?: 0
    /**
     * Gives true only for "true" in any letter case; absent or other text gives false.
     */
    val isChat: Boolean get() = data["isChat"].toBoolean()
    val isBroadcast: Boolean get() = data["isBroadcast"].toBoolean()
    val isReplyEnabled: Boolean get() = data["isReplyEnabled"].toBoolean()

    /**
     * Only the map is written, and createFromParcel reads it back into a HashMap, so both sides
     * must stay in step.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeMap(data)

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<HCPushDataModel> {
            override fun createFromParcel(source: Parcel) =
                HCPushDataModel(HashMap<String, String>().also { source.readMap(it, String::class.java.classLoader) })

            override fun newArray(size: Int) = arrayOfNulls<HCPushDataModel>(size)
        }
    }
}
