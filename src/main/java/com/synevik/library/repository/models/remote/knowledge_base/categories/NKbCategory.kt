/*
 * Describes a knowledge-base category as Gson reads it from JSON, with its page and sharing
 * metadata strings and the articles and sections nested in it. Every constructor parameter has a
 * default, so a key missing from the payload leaves zero, null or an empty list.
 */
package com.synevik.library.repository.models.remote.knowledge_base.categories

import com.google.gson.annotations.SerializedName
import com.synevik.library.repository.models.remote.knowledge_base.articles.NKbArticle
import com.synevik.library.repository.models.remote.knowledge_base.sections.NKbSection

/**
 * The nested lists reuse the article and section models, so one category can carry its whole tree
 * in a single response.
 */
data class NKbCategory(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("title") val title: String? = null,
    @SerializedName("slug") val slug: String? = null,
    @SerializedName("position") val position: Int = 0,
    @SerializedName("description") val description: String? = null,
    @SerializedName("logo") val logo: String? = null,
    @SerializedName("metaDescription") val metaDescription: String? = null,
    @SerializedName("metaKeywords") val metaKeywords: String? = null,
    @SerializedName("ogDescription") val ogDescription: String? = null,
    @SerializedName("ogImage") val ogImage: String? = null,
    @SerializedName("ogTitle") val ogTitle: String? = null,
    @SerializedName("pageTitle") val pageTitle: String? = null,
    @SerializedName("createdAt") val createdAt: String? = null,
    @SerializedName("articles") val articles: List<NKbArticle> = emptyList(),
    @SerializedName("sections") val sections: List<NKbSection> = emptyList()
)
