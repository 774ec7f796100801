/*
 * Converts network categories into domain categories in the same order, using one KbCategoryMapper
 * for every element.
 */
package com.synevik.library.repository.models.mappers.categories

import com.synevik.library.repository.models.remote.knowledge_base.categories.NKbCategory
import knowledgebase.KbCategory

internal class KbCategoriesListMapper {

    suspend fun map(
        data: List<NKbCategory>
    ): List<KbCategory> {
        val mapper = KbCategoryMapper()
        return data.map { category ->
            mapper.map(category)
        }
    }
}
