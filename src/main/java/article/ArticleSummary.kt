/*
 * Plain holder of a fetched article; every field is fixed except rating, which starts at null.
 */
package article

/** A knowledge-base article to read; rating is the one this customer gave, if any. */
class ArticleSummary(
    val id: Int,
    val url: String,
    val title: String?,
    val description: String?,
    val date: String?,
    val body: String,
    val authorId: Int
) {
    var rating: Int? = null
}
