/*
 * Gson models of a chat message, its author and its attached file, each field tied to a JSON key
 * by @SerializedName. Every constructor parameter has a default, so Kotlin also generates a
 * no-argument constructor that Gson can use. Keys absent from the JSON then keep those defaults:
 * id 0, isRead false, senderType "customer", and null for the rest.
 */
package outgoing

import com.google.gson.annotations.SerializedName

/** A message the customer sent, as the server keeps it. */
data class ChatMessageOut(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("orderIndex") val orderIndex: Int? = null,
    @SerializedName("createdAt") val createdAt: String? = null,
    @SerializedName("isRead") val isRead: Boolean = false,
    @SerializedName("chatKey") val chatKey: String? = null,
    @SerializedName("senderType") val senderType: String = "customer",
    @SerializedName("visibility") val visibility: String? = null,
    @SerializedName("htmlBody") val htmlBody: String? = null,
    @SerializedName("text") val text: String? = null,
    @SerializedName("textWithLinks") val textWithLinks: String? = null,
    @SerializedName("textWithMarkdown") val textWithMarkdown: String? = null,
    @SerializedName("author") val author: Author? = null,
    @SerializedName("file") val file: OutgoingMessage.OutFile? = null,
    @SerializedName("readAt") val readAt: String? = null
) {
    /**
     * The message's author; id is 0 when the JSON has none.
     */
    data class Author(
        @SerializedName("id") val id: Int = 0,
        @SerializedName("email") val email: String? = null,
        @SerializedName("name") val name: String? = null
    )
}

object OutgoingMessage {
    /**
     * Metadata of the attached file; size is a nullable Long, null when its key is absent.
     */
    data class OutFile(
        @SerializedName("originalFilename") val originalFilename: String? = null,
        @SerializedName("cdnName") val cdnName: String? = null,
        @SerializedName("resourceType") val resourceType: String? = null,
        @SerializedName("extension") val extension: String? = null,
        @SerializedName("size") val size: Long? = null,
        @SerializedName("kind") val kind: String? = null
    )
}
