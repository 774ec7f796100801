/*
 * Loads one article by id in a coroutine, posting Loading, then Loaded or Failed, through
 * LiveData. The article, its id and its author id are kept for the fragment's getters and for
 * rating.
 */
package app.talnevik

import androidx.lifecycle.MutableLiveData
import app.model.ChatUser
import com.synevik.library.repository.Repository
import article.ArticleSummary
import android.content.Context
import app.utils.parseDate
import kotlinx.coroutines.launch
import ui.base.BaseViewModel

class ArticleViewModel(
    context: Context,
    repository: Repository
) : BaseViewModel(context, repository) {

    private val state = MutableLiveData<ArticleState>()

    private var article: ArticleSummary? = null
    /**
     * Both ids stay -1 until loadArticle runs, and authorId until the article arrives.
     */
    private var articleId: Int = -1
    private var authorId: Int = -1

    fun loadArticle(articleId: Int) {
        this.articleId = articleId

        launch {
            state.value = ArticleState.Loading
            try {
                val article = repository.getTalneVik(articleId)
                // Fields are set before Loaded is posted, so getAuthor and getArticle already
                // answer when the fragment renders it.
                this@ArticleViewModel.authorId = article.authorId
                this@ArticleViewModel.article = article
                state.value = ArticleState.Loaded(article)
            } catch (e: Exception) {
                e.printStackTrace()
                state.value = ArticleState.Failed
            }
        }
    }

    fun rateArticle(rating: Int) {
        launch {
            try {
                repository.rateArticle(articleId, rating)
            } catch (e: Exception) {
                // A failed rating is ignored
            }
        }
    }

    fun getArticle(): ArticleSummary? = article

    fun getArticleId(): Int = articleId

    /**
     * Parses the stored date with the pattern yyyy-MM-dd HH:mm, passing null when no article has
     * loaded.
     */
    fun getArticleDate(): Long = parseDate(
        article?.date,
        "yyyy-MM-dd HH:mm"
    )

    fun getAuthor(): ChatUser? = getAgentOrDefault(authorId)

    fun getState(): MutableLiveData<ArticleState> = state
}
