/*
 * Converts one remote knowledge-base section into a CategorySection by copying its plain fields
 * and mapping its nested article list and optional ratings count.
 */
package com.synevik.library.repository.models.mappers.sections

import com.synevik.library.repository.models.mappers.articles.KbArticlesListMapper
import com.synevik.library.repository.models.remote.knowledge_base.sections.NKbSection
import knowledgebase.CategorySection
import knowledgebase.KbArticleSummary
import knowledgebase.KbRatingsCount

internal class KbSectionMapper {

    suspend fun map(section: NKbSection): CategorySection {
        // A null ratings count stays null rather than being wrapped, so the result's ratingsCount
        // is null exactly when the remote one is.
        val ratingsCount = section.ratingsCount?.let { KbRatingsCount(it) }

        // Nested articles go through the same article list mapper that the search mapper uses.
        val articlesList: List<KbArticleSummary> = KbArticlesListMapper().map(section.articles)

        return CategorySection(
            id = section.id,
            title = section.title,
            slug = section.slug,
            position = section.position,
            articlesCount = section.articlesCount,
            authors = section.authors,
            category = section.category,
            categorySlug = section.categorySlug,
            viewers = section.viewers,
            updatedAt = section.updatedAt,
            ratingsCount = ratingsCount,
            createdAt = section.createdAt,
            articles = articlesList
        )
    }

}
