/*
 * Plain data holders for the knowledge base. A category carries its sections and the articles
 * placed directly in it, and a section points back to its category by id. KbSearchItem wraps any
 * one of the three kinds as a single search result.
 */
package knowledgebase

/** A knowledge-base category with its sections and the articles placed directly in it. */
data class KbCategory(
    val id: Int,
    val title: String?,
    val slug: String?,
    val position: Int,
    val description: String?,
    val logo: String?,
    val metaDescription: String?,
    val metaKeywords: String?,
    val ogDescription: String?,
    val ogImage: String?,
    val ogTitle: String?,
    val pageTitle: String?,
    val createdAt: String?,
    val articles: List<KbArticleSummary>,
    val sections: List<CategorySection>
)

/**
 * A section of a category. articlesCount is a field of its own, separate from the size of the
 * articles list it carries.
 */
data class CategorySection(
    val id: Int,
    val title: String?,
    val slug: String?,
    val position: Int,
    val articlesCount: Int,
    val authors: List<Int>,
    val category: Int?,
    val categorySlug: String?,
    val viewers: Int,
    val updatedAt: String?,
    val ratingsCount: KbRatingsCount?,
    val createdAt: String?,
    val articles: List<KbArticleSummary>,
    val description: String? = null
) {
    /** The id of the category the section is in, -1 when unknown. */
    val parentId: Int get() = category ?: -1
}

/**
 * How many ratings a section has received.
 */
data class KbRatingsCount(val count: Int)

/** An article as lists show it. */
data class KbArticleSummary(val id: Int, val title: String?, val slug: String?)

/**
 * Sealed, so a when over a search item covers all three kinds without an else branch.
 */
sealed class KbSearchItem {
    data class CategorySearchItem(val category: KbCategory) : KbSearchItem()
    data class SectionSearchItem(val section: CategorySection) : KbSearchItem()
    data class ArticleSearchItem(val article: KbArticleSummary) : KbSearchItem()
}
