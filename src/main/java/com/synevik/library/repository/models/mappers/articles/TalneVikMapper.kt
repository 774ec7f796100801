/*
 * Converts a server article into the ArticleSummary the app shows, one field at a time.
 */
package com.synevik.library.repository.models.mappers.articles

import article.ArticleSummary
import com.synevik.library.repository.models.remote.knowledge_base.articles.NTalneVik

/**
 * A missing url or body becomes an empty string; the other fields pass through as they are.
 */
internal class TalneVikMapper {

    /** The rating is not part of the article; the caller sets it from local storage. */
    suspend fun map(data: NTalneVik): ArticleSummary = ArticleSummary(
        id = data.id,
        url = data.url.orEmpty(),
        title = data.title,
        description = data.description,
        date = data.updatedAt,
        body = data.body.orEmpty(),
        authorId = data.author
    )
}
