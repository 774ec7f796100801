/*
 * Wraps a knowledge-base search result, whose matches sit two objects deep, under data and then
 * entities, split into categories, sections and articles.
 */
package com.synevik.library.repository.models.remote.knowledge_base.search

import com.google.gson.annotations.SerializedName
import com.synevik.library.repository.models.remote.knowledge_base.articles.NKbArticle
import com.synevik.library.repository.models.remote.knowledge_base.categories.NKbCategory
import com.synevik.library.repository.models.remote.knowledge_base.sections.NKbSection

/**
 * Each level defaults to an empty object, so an absent key still yields empty lists.
 */
data class NKbSearchResponse(@SerializedName("data") val data: Data = Data()) {
    data class Data(@SerializedName("entities") val entities: Entities = Entities())

    data class Entities(
        @SerializedName("categories") val categories: List<NKbCategory> = emptyList(),
        @SerializedName("sections") val sections: List<NKbSection> = emptyList(),
        @SerializedName("articles") val articles: List<NKbArticle> = emptyList()
    )
}
