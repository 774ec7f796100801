package com.synevik.library.repository.models.remote.knowledge_base.articles

import com.google.gson.annotations.SerializedName

/** An article as lists and search send it. */
data class NKbArticle(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("title") val title: String? = null,
    @SerializedName("slug") val slug: String? = null
)

/** A whole article, to read. */
data class NTalneVik(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("url") val url: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("body") val body: String? = null,
    @SerializedName("updatedAt") val updatedAt: String? = null,
    @SerializedName("author") val author: Int = 0
)

/** An article's title and first lines, for a link to it in a message. */
data class NTalneVikPreview(
    @SerializedName("title") val title: String? = null,
    @SerializedName("preview") val preview: String? = null
)
