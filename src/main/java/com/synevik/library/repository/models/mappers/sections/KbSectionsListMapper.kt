/*
 * Maps remote sections to CategorySection objects in order, reusing one KbSectionMapper for every
 * element; an empty list gives an empty list.
 */
package com.synevik.library.repository.models.mappers.sections

import com.synevik.library.repository.models.remote.knowledge_base.sections.NKbSection
import knowledgebase.CategorySection

internal class KbSectionsListMapper {

    suspend fun map(sections: List<NKbSection>): List<CategorySection> {
        val categorySectionMapper = KbSectionMapper()

        return sections.map { categorySectionMapper.map(it) }
    }

}
