/*
 * Builds a domain category from its network form. Each scalar field is copied unchanged, while the
 * nested article and section lists are first converted by their own list mappers.
 */
package com.synevik.library.repository.models.mappers.categories

import com.synevik.library.repository.models.mappers.articles.KbArticlesListMapper
import com.synevik.library.repository.models.mappers.sections.KbSectionsListMapper
import com.synevik.library.repository.models.remote.knowledge_base.categories.NKbCategory
import knowledgebase.KbCategory

internal class KbCategoryMapper {

    suspend fun map(data: NKbCategory): KbCategory {
        // Both nested lists are converted before the constructor call, and new list mappers are
        // created on every call. An empty network list yields whatever the list mapper returns for
        // it.
        val articles = KbArticlesListMapper().map(data.articles)
        val sections = KbSectionsListMapper().map(data.sections)

        return KbCategory(
            id = data.id,
            title = data.title,
            slug = data.slug,
            position = data.position,
            description = data.description,
            logo = data.logo,
            metaDescription = data.metaDescription,
            metaKeywords = data.metaKeywords,
            ogDescription = data.ogDescription,
            ogImage = data.ogImage,
            ogTitle = data.ogTitle,
            pageTitle = data.pageTitle,
            createdAt = data.createdAt,
            articles = articles,
            sections = sections,
        )
    }
}
