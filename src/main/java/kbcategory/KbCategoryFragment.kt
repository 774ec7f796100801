/*
 * Loads knowledge-base data from the injected Repository in a coroutine tied to the view's
 * lifecycle, turns it into DetailBlock rows and hands them to an ArticleListAdapter. The arguments
 * that newInstance stores pick the mode in initObservers: a negative id lists all categories, and
 * any other id loads one category, scrolling to a section when a parent id is given. initObservers
 * uses the list, placeholder and adapter that initViews sets, so initViews has to run first. Row
 * clicks are told apart by looking the row id up in the loaded categories, and the category title
 * is reported upward once it is known.
 */
package kbcategory

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.articles.ArticleListAdapter
import app.utils.ColorUtils
import app.utils.resolveColor
import com.synevik.library.R
import com.synevik.library.core.options.design.HCTheme
import com.synevik.library.repository.Repository
import com.synevik.library.repository.models.mappers.categories.CategoryDetailBlockMapper
import com.synevik.library.utils.views.placeholder.PlaceholderView
import decoration.ItemOffsetDecoration
import knowledgebase.CategorySection
import knowledgebase.KbCategory
import kotlinx.coroutines.launch
import model.DetailBlock
import org.koin.core.component.inject
import textscale.TextScaleHandler
import ui.base.BaseFragment

/**
 * A knowledge-base list: all categories (id -1), a category's sections and articles, or a section
 * (its category's list, scrolled to it). Choices go to the parent fragment, or else the activity.
 */
internal class KbCategoryFragment : BaseFragment(), ArticleListAdapter.ItemClickListener {

    /**
     * Implemented by the parent fragment or the activity. onTitleChanged, which is called once a
     * category has loaded, comes from TextScaleHandler.Listener.
     */
    interface Listener : TextScaleHandler.Listener {
        fun onCategorySelected(item: KbCategory)
        fun onSectionSelected(item: CategorySection)
        fun onArticleSelected(articleId: Int)
    }

    private val repository: Repository by inject()
    /**
     * Filled only in the all-categories mode. It stays empty while one category is shown, so
     * onItemClick then reports every row as an article.
     */
    private var categories: List<KbCategory> = emptyList()
    private lateinit var list: RecyclerView
    private lateinit var placeholder: PlaceholderView
    private lateinit var adapter: ArticleListAdapter

    /** The title of the loaded category; null for the list of all categories. */
    var title: String? = null
        private set

    /**
     * Looked up on every use instead of being stored. A parent fragment that implements Listener
     * wins over the activity, and calls are dropped when neither implements it.
     */
    private val listener get() = parentFragment as? Listener ?: activity as? Listener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.hc_fragment_kb_category, container, false)

    override fun initViews() {
        list = requireView().findViewById(R.id.kb_list)!!
        placeholder = requireView().findViewById(R.id.placeholder)!!
        adapter = ArticleListAdapter(requireContext(), true, cardTheme(requireContext(), repository.options.theme), this)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.addItemDecoration(ItemOffsetDecoration(adapter))
        list.adapter = adapter
    }

    override fun initObservers() {
        val id = requireArguments().getInt(ARG_ID)
        val parentId = requireArguments().getInt(ARG_PARENT_ID)
        // The spinner shows before loading starts. It is hidden only on success, and on failure
        // the error message takes its place.
        placeholder.setProgressVisible(true)
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                // Three cases. With id -1, the categories are listed. With id 5 and parent -1,
                // showCategory(5, null) runs. With section id 12 in category 5, showCategory(5,
                // 12) loads category 5 and scrolls to section 12.
                if (id < 0) showCategories() else showCategory(if (parentId < 0) id else parentId, id.takeIf { parentId >= 0 })
                placeholder.setProgressVisible(false)
            } catch (e: Exception) {
                placeholder.showMessage(R.string.kb_error)
            }
        }
    }

    private suspend fun showCategories() {
        categories = repository.getKbCategories()
        // Every category becomes a type-2 card. The first card gets the top divider and the last
        // the bottom one, so a single category gets both.
        adapter.setData(categories.mapIndexed { index, category ->
            DetailBlock(
                type = 2, title = category.title, description = category.description, id = category.id,
                hasTopDivider = index == 0, hasBottomDivider = index == categories.lastIndex
            )
        })
    }

    private suspend fun showCategory(categoryId: Int, sectionId: Int?) {
        val category = repository.getKbCategory(categoryId)
        adapter.setData(CategoryDetailBlockMapper().mapToDetailBlocks(category))
        // A title passed as an argument wins. Sections are opened with a null title, so they show
        // the category's own title, or an empty one when that is null too.
        title = requireArguments().getString(ARG_TITLE) ?: category.title.orEmpty()
        listener?.onTitleChanged(title.orEmpty())
        // A negative index from findSectionIndex is clamped to 0, so the list then stays at its
        // first row.
        sectionId?.let { list.scrollToPosition(adapter.findSectionIndex(it).coerceAtLeast(0)) }
    }

    override fun onItemClick(block: DetailBlock) {
        // A row whose id matches a loaded category opens that category. Every other row id is
        // passed on as an article id.
        val category = categories.firstOrNull { it.id == block.id }
        if (category != null) listener?.onCategorySelected(category) else listener?.onArticleSelected(block.id)
    }

    companion object {
        private const val ARG_ID = "id"
        private const val ARG_PARENT_ID = "parent_id"
        private const val ARG_TITLE = "title"

        /** A category (parent id -1, with its title), a section (its category's id), or all categories (id -1). */
        fun newInstance(id: Int, parentId: Int, title: String?) = KbCategoryFragment().apply {
            // A null title is stored as well, and showCategory then falls back to the category's
            // own title.
            arguments = bundleOf(ARG_ID to id, ARG_PARENT_ID to parentId, ARG_TITLE to title)
        }

        /** The cards in the colours of the message area, with the theme's main colour as accent. */
        fun cardTheme(context: Context, theme: HCTheme): HCTheme.CardTitleDescriptionTheme {
            // The card background follows the message area, so the cards sit on the same colour as
            // the chat.
            val background = context.resolveColor(theme.messageArea.backgroundColor)
            val text = ColorUtils.contrastTextColor(background)
            // The theme's main colour is the accent only when the theme sets a custom one.
            // Otherwise the default main colour resource is used.
            val accent = context.resolveColor(if (theme.usesCustomMainColor()) theme.mainColor else R.color.default_main_color)
            // The third colour is the text colour at 60% opacity.
            return HCTheme.CardTitleDescriptionTheme(text, accent, ColorUtils.withAlpha(text, 0.6f), background)
        }
    }
}
