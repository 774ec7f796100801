/*
 * Builds one flat list of knowledge-base search results by mapping the response's category,
 * section and article entities with their list mappers, then wrapping each mapped entity in the
 * matching KbSearchItem subtype.
 */
package com.synevik.library.repository.models.mappers.search

import com.synevik.library.repository.models.mappers.articles.KbArticlesListMapper
import com.synevik.library.repository.models.mappers.categories.KbCategoriesListMapper
import com.synevik.library.repository.models.mappers.sections.KbSectionsListMapper
import com.synevik.library.repository.models.remote.knowledge_base.search.NKbSearchResponse
import knowledgebase.KbSearchItem

internal class KbSearchMapper {

    suspend fun map(data: NKbSearchResponse): List<KbSearchItem> {
        val categories = KbCategoriesListMapper().map(data.data.entities.categories)
        val sections = KbSectionsListMapper().map(data.data.entities.sections)
        val articles = KbArticlesListMapper().map(data.data.entities.articles)

        val categorySearch = categories.map { KbSearchItem.CategorySearchItem(category = it) }
        val sectionsSearch = sections.map { KbSearchItem.SectionSearchItem(section = it) }
        val articlesSearch = articles.map { KbSearchItem.ArticleSearchItem(article = it) }

        // The order is fixed: all categories come first, then sections, then articles. For
        // example, 2 categories, 1 section and 3 articles give 6 items, with the section at index
        // 2.
        val result = mutableListOf<KbSearchItem>()

        result
            .addAll(categorySearch)

        result
            .addAll(sectionsSearch)

        result
            .addAll(articlesSearch)

        return result
    }

}
