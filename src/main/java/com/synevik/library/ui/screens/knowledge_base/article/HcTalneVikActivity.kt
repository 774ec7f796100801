/*
 * Hosts knowledge-base screens in a single fragment container. It starts with the article whose id
 * arrives in the launch intent. As the shown fragments report selections through
 * KbCategoryFragment.Listener, it swaps in category lists, section lists or other articles. Both
 * toolbar buttons finish it with a slide animation, and its window colors come from the view
 * model's theme options.
 */
package com.synevik.library.ui.screens.knowledge_base.article

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.ui.base.BaseActivity
import com.synevik.library.core.options.design.HCTheme
import com.synevik.library.utils.views.toolbar.HCToolbarView
import databinding.ActivityHcKbArticleBinding
import app.talnevik.ArticleFragment
import app.talnevik.ArticleViewModel
import kbcategory.KbCategoryFragment
import knowledgebase.CategorySection
import knowledgebase.KbCategory
import org.koin.androidx.viewmodel.ext.android.viewModel
import com.synevik.library.R.anim as AnimIds
import com.synevik.library.R
import textscale.TextScaleHandler
import app.utils.ContextUtils.resolveColor as getColor
import app.utils.setStatusBarColor

class HcTalneVikActivity : BaseActivity(), TextScaleHandler.Listener, KbCategoryFragment.Listener {
    private lateinit var binding: ActivityHcKbArticleBinding

    private val viewModel: ArticleViewModel by viewModel()

    companion object {
        // Extras written by createIntent; the article id is read in loadArticleFromIntent and the
        // close flag in setupToolbar.
        internal const val KEY_ARTICLE_ID = "article_id"
        internal const val KEY_ENABLE_CLOSE = "enable_close"

        // enableClose defaults to false, so the close button stays hidden unless a caller asks for
        // it.
        fun createIntent(context: Context, articleId: Int, enableClose: Boolean = false) =
                Intent(context, HcTalneVikActivity::class.java).apply {
                    putExtra(KEY_ARTICLE_ID, articleId)
                    putExtra(KEY_ENABLE_CLOSE, enableClose)
                }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHcKbArticleBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Runs on every creation, including recreation; a recreated activity keeps the fragment it
        // restored, and only a fresh one shows the intent's article.
        loadArticleFromIntent()
        // Colors are reapplied from the view model's options on every creation, including after
        // recreation.
        applyTheme(viewModel.options.theme)
    }

    override fun finish() {
        super.finish()
        // Runs after every finish, including those from the toolbar buttons, so leaving always
        // uses this slide pair.
        overridePendingTransition(
            AnimIds.hc_nav_slide_in_from_right,
            AnimIds.hc_nav_slide_out_to_left
        )
    }

    override fun onCategorySelected(item: KbCategory) {
        // Categories pass -1 as parentId along with their title; sections pass their own parentId
        // and no title.
        showDetailFragment(item.id, -1, item.title)
    }

    override fun onSectionSelected(item: CategorySection) {
        showDetailFragment(item.id, item.parentId, null)
    }

    override fun onArticleSelected(articleId: Int) {
        showArticleFragment(articleId)
    }

    override fun onTitleChanged(title: String) {
        // The toolbar keeps an empty title
    }

    private fun showDetailFragment(id: Int, parentId: Int, title: String?) {
        // No back-stack entry is added, so each selection replaces whatever the container showed
        // before.
        supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, KbCategoryFragment.newInstance(id, parentId, title))
                .commit()
    }

    private fun showArticleFragment(articleId: Int) {
        supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, ArticleFragment.newInstance(articleId))
                .commit()
    }

    private fun setupToolbar(): HCToolbarView = binding.toolbar.apply {
        applyTheme(viewModel.options.theme)
        setTitle("")
        setCloseButtonListener { finish() }
        setHomeButtonListener { finish() }
        setHomeButtonVisible(true)
        // The close button shows only when the intent sets the flag; the home button is always
        // shown, and both call finish.
        setCloseButtonVisible(intent.getBooleanExtra(KEY_ENABLE_CLOSE, false))
    }

    private fun loadArticleFromIntent() {
        setupToolbar()
        // A missing or non-Int extra gives -1, which is still passed to ArticleFragment on a fresh
        // start.
        val articleId = (intent?.extras?.get(KEY_ARTICLE_ID) as? Int) ?: -1
        if (supportFragmentManager.findFragmentById(R.id.fragment_container) == null) showArticleFragment(articleId)
    }

    /**
     * The window background uses the chat-area color and the navigation bar uses the message-area
     * color; the status bar changes only when the toolbar area defines a color, read from
     * viewModel's theme rather than from the argument.
     */
    override fun applyTheme(theme: HCTheme) {
        window.decorView.setBackgroundColor(getColor(this, theme.chatArea.backgroundColor))
        window.navigationBarColor = getColor(this, theme.messageArea.backgroundColor)
        viewModel.options.theme.toolbarArea.statusBarColor?.let { setStatusBarColor(this, getColor(this, it)) }
    }
}
