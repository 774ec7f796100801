/*
 * Describes a knowledge-base section as Gson reads it, with counts, author ids, its parent
 * category by id and slug, and its articles.
 */
package com.synevik.library.repository.models.remote.knowledge_base.sections

import com.google.gson.annotations.SerializedName
import com.synevik.library.repository.models.remote.knowledge_base.articles.NKbArticle

/**
 * The parent category and the ratings count are nullable, so their absence stays distinct from
 * zero; the other counts default to 0 and the lists to empty.
 */
data class NKbSection(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("title") val title: String? = null,
    @SerializedName("slug") val slug: String? = null,
    @SerializedName("position") val position: Int = 0,
    @SerializedName("articlesCount") val articlesCount: Int = 0,
    @SerializedName("authors") val authors: List<Int> = emptyList(),
    @SerializedName("category") val category: Int? = null,
    @SerializedName("categorySlug") val categorySlug: String? = null,
    @SerializedName("viewers") val viewers: Int = 0,
    @SerializedName("updatedAt") val updatedAt: String? = null,
    @SerializedName("ratingsCount") val ratingsCount: Int? = null,
    @SerializedName("createdAt") val createdAt: String? = null,
    @SerializedName("articles") val articles: List<NKbArticle> = emptyList()
)
