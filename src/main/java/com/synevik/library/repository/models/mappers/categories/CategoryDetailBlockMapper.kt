/*
 * Turns a category into an ordered, flat list of display blocks: one header block, then for each
 * section a title block, its articles and possibly a "show all" block, and finally the category's
 * own articles. Only the first three articles of a section are shown directly. The rest are still
 * added, but marked hidden and tagged with the section id as parent, so that the "show all" block
 * carrying the same parent id can reveal them. Divider flags mark where each visible run of
 * articles ends.
 */
package com.synevik.library.repository.models.mappers.categories

import knowledgebase.KbArticleSummary
import knowledgebase.KbCategory
import model.DetailBlock

internal class CategoryDetailBlockMapper {

    suspend fun mapToDetailBlocks(
        category: KbCategory
    ): List<DetailBlock> {
        val list = mutableListOf<DetailBlock>()

        // Block types: 0 - category header, 1 - section title, 2 - article, 3 - "show all" item
        list.add(
            DetailBlock(
                type = 0,
                title = category.title,
                description = category.description
            )
        )
        category.sections.forEach { section ->
            val maxArticlesPreviewSize = 3
            list.add(
                DetailBlock(
                    type = 1,
                    title = section.title,
                    description = section.description,
                    sectionId = section.id
                )
            )

            val articlesPreview = section.articles.take(maxArticlesPreviewSize)
            // Example: with 5 articles the preview holds the first 3 and the rest holds 2. With 2
            // articles, take returns both and the rest is empty; the size check keeps subList from
            // being called with a start index past the end.
            val articlesPreviewRest = if (section.articles.size - maxArticlesPreviewSize > 0) {
                section.articles.subList(maxArticlesPreviewSize, section.articles.size)
            } else {
                emptyList<KbArticleSummary>()
            }
            // A bottom divider goes on the last preview article only when no hidden articles
            // follow; otherwise the "show all" block closes the section.
            articlesPreview.forEachIndexed { index, article ->
                list.add(
                    DetailBlock(
                        type = 2,
                        title = article.title,
                        description = article.slug,
                        id = article.id,
                        hasBottomDivider = index == articlesPreview.lastIndex && articlesPreviewRest.isEmpty()
                    )
                )
            }
            articlesPreviewRest.forEach { article ->
                list.add(
                    DetailBlock(
                        type = 2,
                        title = article.title,
                        description = article.slug,
                        id = article.id,
                        parentId = section.id,
                        isHidden = true
                    )
                )
            }
            // showAllCount is the number of hidden articles, for example 2 when a section has 5
            // articles.
            if (section.articles.size > maxArticlesPreviewSize) {
                list.add(
                    DetailBlock(
                        type = 3,
                        showAllCount = section.articles.size - maxArticlesPreviewSize,
                        parentId = section.id,
                    )
                )
            }
        }

        // The first loose article gets a top divider and the last gets a bottom divider, so a
        // single article gets both. An empty list adds nothing.
        category.articles.forEachIndexed { index, article ->
            list.add(
                DetailBlock(
                    type = 2,
                    title = article.title,
                    description = article.slug,
                    id = article.id,
                    hasTopDivider = index == 0,
                    hasBottomDivider = index == category.articles.lastIndex
                )
            )
        }

        return list
    }

    companion object
}
