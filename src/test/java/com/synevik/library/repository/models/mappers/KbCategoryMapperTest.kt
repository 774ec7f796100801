/*
 * Feeds one category JSON through KbCategoryMapper and then CategoryDetailBlockMapper, and checks
 * the flat, typed row list that results.
 */
package com.synevik.library.repository.models.mappers

import com.synevik.library.repository.models.mappers.categories.CategoryDetailBlockMapper
import com.synevik.library.repository.models.mappers.categories.KbCategoryMapper
import com.synevik.library.repository.models.remote.knowledge_base.categories.NKbCategory
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KbCategoryMapperTest {

    @Test
    fun categoryBecomesHeaderSectionArticlesAndShowAllRows() = runBlocking {
        // joinToString separates with a comma by default, so the five article objects drop
        // straight into a JSON array.
        val articles = (1..5).joinToString { """{"id": $it, "title": "Article $it", "slug": "a-$it"}""" }
        val category = sdkGson.fromJson("""{"id": 1, "title": "Orders", "description": "All about orders",
            "sections": [{"id": 20, "title": "Tables", "articles": [$articles]}],
            "articles": [{"id": 30, "title": "Refunds", "slug": "refunds"}]}""", NKbCategory::class.java)

        val rows = CategoryDetailBlockMapper().mapToDetailBlocks(KbCategoryMapper().map(category))

        // Row trace: header 0, section 20 as type 1, its five articles as type 2 with the fourth
        // and fifth hidden, a type 3 show-all row counting the 2 hidden ones (5 − 3 shown), then
        // the category's own article Refunds.
        assertEquals(listOf(0, 1, 2, 2, 2, 2, 2, 3, 2), rows.map { it.type })
        assertEquals("All about orders", rows[0].description)
        // The section row is found by its section id.
        assertEquals(20, rows[1].id)
        assertEquals(listOf(1, 2, 3, 4, 5), rows.subList(2, 7).map { it.id })
        assertEquals(listOf(false, false, false, true, true), rows.subList(2, 7).map { it.isHidden })
        assertEquals(listOf(20, 20), rows.subList(5, 7).map { it.parentId })
        assertEquals(2, rows[7].showAllCount)
        assertEquals(20, rows[7].parentId)
        assertEquals("Refunds", rows[8].title)
        // The category-level article, outside any section, gets both a top and a bottom divider.
        assertEquals(true, rows[8].hasTopDivider && rows[8].hasBottomDivider)
    }
}
