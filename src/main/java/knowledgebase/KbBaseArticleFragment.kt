/*
 * Hosts the knowledge base in kb_container through its child fragment manager. The root category
 * list is added without a back-stack entry, and each later category, section or article replaces
 * the top fragment and is pushed onto the child back stack. The toolbar is redrawn from the top
 * fragment whenever that stack changes. Search results appear in a separate list over the
 * container. searchItems maps each result row back to its KbSearchItem, so a click on a result
 * runs the same selection handlers as the lists do.
 */
package knowledgebase

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.articles.ArticleListAdapter
import app.talnevik.ArticleFragment
import com.synevik.library.R
import com.synevik.library.repository.Repository
import com.synevik.library.utils.views.search_view.SearchFieldView
import com.synevik.library.utils.views.toolbar.HCToolbarView
import decoration.ItemOffsetDecoration
import kbcategory.KbCategoryFragment
import kotlinx.coroutines.launch
import model.DetailBlock
import org.koin.core.component.inject
import ui.base.BaseFragment

/**
 * The knowledge-base tab: all categories first, then the chosen category, section or article on
 * a back stack of its own, and a search over the whole base.
 */
internal class KbBaseArticleFragment : BaseFragment(), KbCategoryFragment.Listener, ArticleFragment.ArticleHost {

    interface Listener {
        fun closeScreen()
    }

    private val repository: Repository by inject()
    private lateinit var toolbar: HCToolbarView
    private lateinit var results: RecyclerView
    private lateinit var resultsAdapter: ArticleListAdapter
    /**
     * DetailBlock does not override equals, so this map matches keys by identity. Only the very
     * row instances built in search are found.
     */
    private var searchItems: Map<DetailBlock, KbSearchItem> = emptyMap()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.hc_fragment_kb, container, false)

    override fun initViews() {
        toolbar = requireView().findViewById(R.id.kb_toolbar)!!
        toolbar.applyTheme(repository.options.theme)
        toolbar.setHomeButtonListener { navigateBack() }
        // Closing works only when the activity implements Listener. Otherwise the button does
        // nothing.
        toolbar.setCloseButtonListener { (activity as? Listener)?.closeScreen() }
        toolbar.setCloseButtonVisible(true)
        toolbar.setMoreButtonEnabled(true)
        // Only an article has a menu, and for any other fragment the tap is ignored.
        toolbar.setMoreButtonListener { (topFragment() as? ArticleFragment)?.showArticleMenu() }
        results = requireView().findViewById(R.id.kb_results)!!
        resultsAdapter = ArticleListAdapter(requireContext(), true, KbCategoryFragment.cardTheme(requireContext(), repository.options.theme),
            object : ArticleListAdapter.ItemClickListener {
                override fun onItemClick(block: DetailBlock) {
                    when (val item = searchItems[block]) {
                        is KbSearchItem.CategorySearchItem -> onCategorySelected(item.category)
                        is KbSearchItem.SectionSearchItem -> onSectionSelected(item.section)
                        is KbSearchItem.ArticleSearchItem -> onArticleSelected(item.article.id)
                        // A row that is not in the current results map is ignored.
                        null -> Unit
                    }
                }
            })
        results.layoutManager = LinearLayoutManager(requireContext())
        results.addItemDecoration(ItemOffsetDecoration(resultsAdapter))
        results.adapter = resultsAdapter
        // Every text change starts a search.
        requireView().findViewById<SearchFieldView>(R.id.kb_search)!!.afterTextChangedListener = { search(it) }
        // The root list is added only when the container is empty. A recreated view whose child
        // fragments were restored keeps them. commitNow makes the list the top fragment before
        // updateToolbar below reads it.
        if (childFragmentManager.findFragmentById(R.id.kb_container) == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.kb_container, KbCategoryFragment.newInstance(-1, -1, null))
                .commitNow()
        }
        childFragmentManager.addOnBackStackChangedListener {
            refreshBackCallbackLater()
            updateToolbar()
        }
        registerBackCallback(hasBackStackEntries())
        updateToolbar()
    }

    override fun initObservers() {}

    /**
     * The root list never counts as an entry, so the home button stays hidden at the root.
     */
    override fun hasBackStackEntries(): Boolean = childFragmentManager.backStackEntryCount > 0

    override fun navigateBack() {
        // The pop completes later, and the back-stack listener then updates the toolbar.
        childFragmentManager.popBackStack()
    }

    private fun topFragment(): Fragment? = childFragmentManager.findFragmentById(R.id.kb_container)

    private fun updateToolbar() {
        toolbar.setHomeButtonVisible(hasBackStackEntries())
        toolbar.setMoreButtonVisible(topFragment() is ArticleFragment)
        // A category shows its loaded title. The root list, whose title is null, and any other
        // fragment show kb_title until they set a title of their own.
        toolbar.setTitle((topFragment() as? KbCategoryFragment)?.title ?: getString(R.string.kb_title))
    }

    private fun show(fragment: Fragment) {
        // Hides the results so that the chosen item can be seen. The text stays in the search
        // field.
        results.isVisible = false
        childFragmentManager.beginTransaction()
            .replace(R.id.kb_container, fragment)
            .addToBackStack(null)
            .commit()
    }

    /** Shows what the base holds for [query]; an empty query shows the lists again. */
    private fun search(query: String) {
        // A blank query only hides the list and keeps the previous searchItems.
        if (query.isBlank()) {
            results.isVisible = false
            return
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // A failed search counts as no results, and the results list is then shown empty.
            val items = try {
                repository.searchKb(query)
            } catch (e: Exception) {
                emptyList()
            }
            // Each result becomes a card labelled with its kind. With three results, the first
            // card gets the top divider and the third the bottom one.
            searchItems = items.mapIndexed { index, item ->
                val (id, title, kind) = when (item) {
                    is KbSearchItem.CategorySearchItem -> Triple(item.category.id, item.category.title, R.string.kb_category)
                    is KbSearchItem.SectionSearchItem -> Triple(item.section.id, item.section.title, R.string.kb_section)
                    is KbSearchItem.ArticleSearchItem -> Triple(item.article.id, item.article.title, R.string.kb_article)
                }
                DetailBlock(
                    type = 2, title = title, description = getString(kind), id = id,
                    hasTopDivider = index == 0, hasBottomDivider = index == items.lastIndex
                ) to item
            }.toMap()
            resultsAdapter.setData(searchItems.keys.toList())
            results.isVisible = true
        }
    }

    /**
     * A category is opened with parent -1 and its own title.
     */
    override fun onCategorySelected(item: KbCategory) = show(KbCategoryFragment.newInstance(item.id, -1, item.title))

    /**
     * When the section's category is unknown, parentId is -1. The child then loads the category
     * whose id is the section's id.
     */
    override fun onSectionSelected(item: CategorySection) = show(KbCategoryFragment.newInstance(item.id, item.parentId, null))

    override fun onArticleSelected(articleId: Int) = show(ArticleFragment.newInstance(articleId))

    /**
     * Covers a title that arrives after updateToolbar has run, because a category's title is only
     * known once it has loaded.
     */
    override fun onTitleChanged(title: String) = toolbar.setTitle(title)

    override fun setToolbarTitle(text: String) = toolbar.setTitle(text)

    /**
     * The url is not used. An article's arrival only makes the menu button visible.
     */
    override fun setArticleUrl(url: String) = toolbar.setMoreButtonVisible(true)

    override fun onScrollProgress(progress: Float) {}

    companion object {
        fun newInstance() = KbBaseArticleFragment()
    }
}
