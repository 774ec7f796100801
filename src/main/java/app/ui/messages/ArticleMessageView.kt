package app.ui.messages

import android.content.Context
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.IconProgressBinding
import com.synevik.library.R
import com.synevik.library.utils.views.messages.HcMessageView
import chat.ChatMessage.KnowledgeBaseLink as Article
import theme.ThemeController

/**
 * Shows an article part as an icon and title; a tap reports the current article to the listener.
 */
class ArticleMessageView(
    context: Context,
    private val listener: HcMessageView.PartListener,
) : ConstraintLayout(
    context,
), ThemeController.ThemeListener {

    private val binding: IconProgressBinding =
        IconProgressBinding.inflate(LayoutInflater.from(context), this, /* attachToRoot = */true)

    private var article: Article? = null
    var author: Boolean = false

    init {
        initViews()
    }

    private fun initViews() {
        binding.iconProgress.setImageResource(R.drawable.ic_article)
        binding.iconProgress.isCancellable = false
        binding.contentLayout.setOnClickListener {
            listener.onItemClick(article)
        }
    }

    /**
     * author picks the theme variant, so set it before the theme is applied.
     */
    override fun applyTheme(themeController: ThemeController) {
        val textColor = themeController.textColor(author)
        binding.iconProgress.author = author
        binding.iconProgress.applyTheme(themeController)
        binding.titleText.setTextColor(textColor)
        binding.contentLayout.background = themeController.messageBackground(author)
    }

    fun setArticle(article: Article) {
        this.article = article

        // A missing title means the article is not loaded yet: show the spinner and placeholder
        // text and ask the listener to refresh this view by article id.
        if (article.title == null) {
            setLoading(true)
            binding.titleText.text = context.getString(R.string.article_loading)
            listener.onPartChanged(article.id, this)
        } else {
            binding.titleText.text = article.title
            setLoading(false)
        }
    }

    fun setLoading(loading: Boolean) {
        binding.iconProgress.setLoading(loading)
    }
}
