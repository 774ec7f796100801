package com.synevik.library.repository.models.mappers.articles.rating

import com.synevik.library.repository.models.remote.knowledge_base.rating.NRatingData
import records.ChatRecord

/**
 * Only id, article and type are carried over, and the rating type becomes the record's rating
 * field.
 */
internal class DRatingHistoryMapper {

    /**
     * Maps network model of rating comment to db-model
     *
     * @param data - network model
     * @return database model
     */
    suspend fun mapRatingHistory(
        data: NRatingData
    ): ChatRecord = ChatRecord(
        id = data.id,
        articleId = data.article,
        rating = data.type
    )
}
