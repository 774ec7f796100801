/*
 * Turns server article records into summaries, one per record and in order, keeping only id, title
 * and slug.
 */
package com.synevik.library.repository.models.mappers.articles

import com.synevik.library.repository.models.remote.knowledge_base.articles.NKbArticle
import knowledgebase.KbArticleSummary

internal class KbArticlesListMapper {

    suspend fun map(list: List<NKbArticle>): List<KbArticleSummary> =
        list.map { KbArticleSummary(it.id, it.title, it.slug) }
}
