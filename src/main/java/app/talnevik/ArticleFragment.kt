/*
 * Shows a single knowledge-base article. The fragment reads an article id from its arguments, asks
 * ArticleViewModel to load it, and renders each ArticleState it observes: a spinner while loading,
 * the title, author block, rating control and HTML body once loaded, or an error message
 * otherwise. The body is drawn by ArticleWebView, whose script-loaded callback reveals the hidden
 * scroll container. While resumed, the fragment turns scrolls of that container into a progress
 * bar width and a value for the host. The host is the parent fragment or the activity, found on
 * attach, and receives the toolbar title, article URL and scroll position.
 */
package app.talnevik

import actions.articleActions
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.core.graphics.ColorUtils
import androidx.core.net.toUri
import androidx.core.os.bundleOf
import androidx.core.view.children
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import app.ui.binding.ArticleBinding
import app.utils.copyToClipboard
import app.utils.formatSpanned
import app.utils.getContrastColor
import app.utils.loadAvatar
import app.utils.normalizeUrl
import app.utils.resolveColor
import app.utils.sendEvent
import app.utils.shareText
import app.utils.showToast
import app.utils.toInitials
import article.ArticleSummary
import avatar.getAvatarUrl
import chat.quickreply.RatingView
import com.synevik.library.core.SyneVik
import com.synevik.library.ui.screens.knowledge_base.article.ArticleWebView
import com.synevik.library.ui.screens.previewer_image.HCImagePreviewerActivity
import dialog.showBottomMenu
import menu.BottomMenu
import menu.BottomMenuItem
import org.koin.androidx.viewmodel.ext.android.viewModel
import models.ImagePreviewModel as ImagePreviewAttachment
import com.synevik.library.R
import toolbar.Host
import ui.base.BaseFragment

internal class ArticleFragment : BaseFragment(), ViewTreeObserver.OnScrollChangedListener {
    /**
     * Implemented by the parent fragment or activity so the fragment can hand it the loaded
     * article's URL, besides the toolbar title and scroll position calls inherited from Host.
     */
    interface ArticleHost : Host {
        fun setArticleUrl(url: String)
    }

    /**
     * Non-null only between onCreateView and onDestroyView; requireBinding throws outside that
     * window.
     */
    private var binding: ArticleBinding? = null
    private val viewModel: ArticleViewModel by viewModel()
    /**
     * Created in initViews and added to ratingContainer, then dropped together with the binding in
     * onDestroyView.
     */
    private var ratingView: RatingView? = null

    /**
     * Stays null when the attached parent does not implement ArticleHost, and every host call is
     * then skipped.
     */
    private var host: ArticleHost? = null

    /**
     * Starts true and is switched by renderState; while true, scroll events neither reach the host
     * nor resize the progress bar.
     */
    private var isLoading: Boolean = true

    private val spanColored: (String, Int) -> SpannableString = { text, color ->
        SpannableString(text).apply {
            // Colors the whole string; SPAN_EXCLUSIVE_INCLUSIVE also colors text later inserted at
            // its end.
            setSpan(ForegroundColorSpan(color), 0, length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        }
    }

    private val updateScrollProgress: (Float, Float) -> Unit =
        { progress: Float, scrollPosition: Float ->
            if (!isLoading) {
                host?.onScrollProgress(scrollPosition)
                setProgressWidth(progress)
            }
        }

    override fun onPause() {
        super.onPause()
        // The scroll listener is registered only while resumed, paired with the registration in
        // onResume.
        requireBinding().scrollContentContainer.viewTreeObserver
            .removeOnScrollChangedListener(this)
    }

    override fun onResume() {
        super.onResume()
        requireBinding().scrollContentContainer.viewTreeObserver
            .addOnScrollChangedListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer is attached before loadArticle, so the Loading state posted by the view
        // model is rendered.
        viewModel.getState().observe(viewLifecycleOwner) { renderState(state = it) }
        // This is null only when the fragment has no arguments bundle; a bundle without the key
        // yields 0, which is then loaded.
        val articleId = arguments?.getInt(ARGS_ARTICLE_ID)
        if (articleId == null) {
            requireBinding().placeholder.showMessage(R.string.article_error)
            return
        }
        viewModel.loadArticle(articleId)
    }

    override fun initViews() {
        requireBinding().webView.setListener(object : ArticleWebView.Listener {
            override fun onScriptLoaded() {
                // After Loading the content stays invisible until the web view script reports
                // ready, so the page appears only once the body is rendered.
                requireBinding().scrollContentContainer.isInvisible = false
                requireBinding().placeholder.setProgressVisible(false)
            }

            override fun onLinkClicked(url: String) {
                openUrl(url)
            }

            override fun onImageSelected(url: String) {
                openImagePreview(lastImageUrl = url)
            }
        })
        val requiredContext = requireContext()
        // Each rating chosen in the control is sent straight to rateArticle.
        ratingView = RatingView(
            requiredContext,
            viewModel.options.getTheme().getChatArea()
        ) { viewModel.rateArticle(rating = it) }
        requireBinding().ratingContainer.addView(ratingView)
    }

    override fun initObservers() {
        val requiredContext = requireContext()
        val theme = viewModel.options.getTheme()
        // Text color is derived by getContrastColor from the message-area background, so it
        // contrasts with that background.
        val textColor = theme.getMessageArea().getBackgroundColor().let {
            getContrastColor(requiredContext.resolveColor(it))
        }
        // Alpha 130 of 255 gives the description and author lines about 51% opacity of the title
        // color.
        val authorColor = ColorUtils.setAlphaComponent(textColor, AUTHOR_TEXT_ALPHA)

        requireBinding().apply {
            title.setTextColor(textColor)

            description.setTextColor(authorColor)
            authorName.setTextColor(authorColor)
            authorDate.setTextColor(authorColor)

            placeholder.apply {
                setProgressColor(theme.getChatArea().getProgressViewsColor().let {
                    requireContext().resolveColor(it)
                })
                setPlaceholderColor(textColor)
            }
            topOutline.setBackgroundColor(
                theme.getMessageArea().getOutlineColor().let {
                    requireContext().resolveColor(it)
                }
            )
            bottomOutline.setBackgroundColor(
                theme.getMessageArea().getOutlineColor().let {
                    requireContext().resolveColor(it)
                }
            )

            webView.setTheme(theme)

            contentBackground.setBackgroundColor(
                theme.getChatArea().getBackgroundColor().let {
                    requireContext().resolveColor(it)
                }
            )

            // Falls back to white when the toolbar theme defines no background color.
            progressHorizontal.setBackgroundColor(
                theme.getToolbarArea().getBackgroundColor()?.let {
                    requireContext().resolveColor(it)
                } ?: Color.WHITE
            )
        }
    }

    private fun loadArticleBody(html: String) {
        requireBinding().webView.loadArticle(html)
    }

    private fun bindArticle(article: ArticleSummary) {
        val requiredBinding = requireBinding()
        // Returns without binding anything if the fragment is no longer attached to a context.
        val requiredContext = context ?: return

        // The toolbar title is set empty; the article title goes into the title view below.
        host?.setToolbarTitle(text = TITLE_EMPTY)
        host?.setArticleUrl(article.url)
        requiredBinding.title.text = article.title
        requiredBinding.description.text = article.description

        // getAuthor looks up the author id stored by loadArticle; without an author the whole
        // author block is hidden.
        val author = viewModel.getAuthor()
        if (author == null) {
            requiredBinding.authorInfoContainer.isGone = true
        } else {
            requiredBinding.authorInfoContainer.isVisible = true
            val color = viewModel.options.getTheme().getMessageArea()
                .getBackgroundColor().let {
                    requiredContext.resolveColor(it)
                }.let {
                    getContrastColor(color = it)
                }
            // Only the display name is colored, then placed into the article_author string
            // resource.
            val authorName = formatSpanned(
                context = requiredContext,
                stringResId = R.string.article_author,
                spannable = spanColored(author.displayName.orEmpty(), color)
            )
            requiredBinding.authorName.text = authorName
            requiredBinding.authorDate.text = getString(R.string.article_date, article.date)

            // A non-zero author color wins; zero falls back to the theme's avatar placeholder
            // color, and to a fixed opaque color constant if the theme has none.
            val avatarColor = when {
                author.avatarColor != 0 -> author.avatarColor
                else -> viewModel.options.getTheme().getChatArea()
                    .getAvatarTheme()?.getAvatarPlaceholderBackgroundColor()?.let {
                        requiredContext.resolveColor(it)
                    } ?: 0xff4184f3.toInt()
            }
            requiredBinding.authorAvatar.loadAvatar(
                getAvatarUrl(0, author.avatarUrl),
                author.name.toInitials(),
                avatarColor
            )
        }

        // Shows the article's stored rating in the rating control.
        ratingView?.setCheckedId(article.rating)

        loadArticleBody(article.body)
    }

    private fun renderState(state: ArticleState) {
        // Loading is an object and is compared by identity; every state other than Loading and
        // Loaded, Failed included, shows the error message.
        when {
            state === ArticleState.Loading -> {
                isLoading = true
                requireBinding().placeholder.setProgressVisible(true)
                // Invisible rather than gone, so the content keeps its layout; onScriptLoaded
                // shows it again.
                requireBinding().scrollContentContainer.isInvisible = true
            }
            state is ArticleState.Loaded -> {
                isLoading = false
                bindArticle(state.article)
            }
            else -> {
                isLoading = false
                requireBinding().placeholder.showMessage(R.string.article_error)
            }
        }
    }

    /**
     * Sets the bar width as a fraction of its parent's width: a 1080 px parent and progress 0.25
     * give a 270 px bar. The bar's layout params must be FrameLayout ones.
     */
    private fun setProgressWidth(progress: Float) {
        val viewToResize = requireBinding().progressHorizontal
        val newLayoutParams = (viewToResize.layoutParams as FrameLayout.LayoutParams)
        val parent = requireBinding().progressHorizontal.parent as View
        newLayoutParams.width = (parent.width * progress).toInt()
        viewToResize.layoutParams = newLayoutParams
    }

    /**
     * Builds a single-image preview carrying the article date and the author name, which is null
     * when no author is found.
     */
    private fun openImagePreview(lastImageUrl: String) {
        val requiredContext = context ?: return
        val author = viewModel.getAuthor()
        ImagePreviewAttachment.Builder().apply {
            setDate(viewModel.getArticleDate())
            setAuthorName(author?.name)
            setSingle(true)
            setUrl(lastImageUrl)
        }.build().let { attachment ->
            HCImagePreviewerActivity.start(requiredContext, attachment)
        }
    }

    /**
     * Reports the URL to the library's event channel first, then opens the normalized URL in
     * another app through ACTION_VIEW.
     */
    fun openUrl(url: String) {
        context.sendEvent(
            SyneVik.Event.ON_ANY_OTHER_URL,
            map = mapOf("HC_URL" to url)
        )
        Intent(Intent.ACTION_VIEW).apply {
            data = normalizeUrl(url).toUri()
            startActivity(this)
        }
    }

    /**
     * Callable from outside, e.g. by the host; every action uses the loaded article's URL and does
     * nothing until an article has loaded.
     */
    fun showArticleMenu() {
        val options = BottomMenu.Options.Builder().apply {
            setTitle(context?.getString(R.string.article_menu_title))
            setItems(articleActions())
        }.build()
        showBottomMenu(
            context = context,
            viewState = options,
            theme = viewModel.options.getTheme(),
            listener = object : BottomMenu.Listener {
                override fun onItemSelected(itemId: Int, action: BottomMenuItem.Action) {
                    val url = viewModel.getArticle()?.url ?: return
                    when (action) {
                        BottomMenuItem.Action.COPY_LINK -> {
                            val requireContext = context ?: return
                            // The toast is shown from the copy callback and only while a context
                            // is still attached.
                            requireContext.copyToClipboard(url) {
                                context?.showToast(
                                    customTitle = R.string.link_copied
                                )
                            }
                        }
                        BottomMenuItem.Action.OPEN_LINK -> openUrl(url)
                        BottomMenuItem.Action.SHARE -> {
                            val requireContext = context ?: return
                            requireContext.shareText(
                                url = url
                            )
                        }
                        else -> Unit
                    }
                }
            }
        )
    }

    // Reports the relative scroll position and the visible part of the first content view
    override fun onScrollChanged() {
        val currentViewBinding = requireBinding()
        // The scrollable range is content bottom minus viewport height: content ending at 3000 px
        // in a 1000 px viewport gives 2000, so scrollY 500 yields 0.25.
        val contentHeightDiff =
            (currentViewBinding.scrollContentContainer.getChildAt(0).bottom
                - currentViewBinding.scrollContentContainer.height).toFloat()
        val scrollPositionRelative =
            currentViewBinding.scrollContentContainer.scrollY / contentHeightDiff
        // Keeps the progress within 0..1 when the scroll position goes past the range.
        val progress = scrollPositionRelative.coerceIn(0f, 1f)
        // Takes the first child of the content layout; if there is none the event is ignored.
        val mostVisibleView = (currentViewBinding.scrollContentContainer.getChildAt(0)
            as ViewGroup).let { viewGroup ->
            viewGroup.children
        }.let { viewSequence ->
            viewSequence.firstOrNull()
        } ?: return
        val rectangle = Rect()
        currentViewBinding.scrollContentContainer.getHitRect(rectangle)
        // getLocalVisibleRect overwrites rectangle with the visible part of the view in its own
        // coordinates, so bottom over height is the visible fraction: 600 px visible of a 1200 px
        // view gives 0.5.
        val scrollValue = if (mostVisibleView.getLocalVisibleRect(rectangle)) {
            rectangle.bottom.toFloat() / mostVisibleView.height

        } else {
            // A view scrolled fully off screen reports 0.
            0f
        }

        updateScrollProgress(progress, scrollValue)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ArticleBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    /**
     * Detaches the web view listener and stops loading before the binding is cleared, so web view
     * callbacks cannot reach the released binding.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        requireBinding().let {
            it.webView.setListener(null)
            it.webView.stopLoading()
            it.scrollContentContainer.viewTreeObserver
                .removeOnScrollChangedListener(this)
        }
        binding = null
        ratingView = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Prefers the parent fragment over the activity context; if that one does not implement
        // ArticleHost, host stays null and the other is not tried.
        val host = this.parentFragment ?: context
        if (host !is ArticleHost) return
        this.host = host
    }

    override fun onDetach() {
        super.onDetach()
        host = null
    }

    private fun requireBinding(): ArticleBinding = requireNotNull(binding)

    companion object {

        private const val AUTHOR_TEXT_ALPHA = 130

        private const val TITLE_EMPTY = ""
        // Key written by newInstance and read back in onViewCreated.
        private const val ARGS_ARTICLE_ID = "articleId"

        // The id travels in the arguments bundle, which the fragment keeps when it is recreated.
        fun newInstance(articleId: Int): ArticleFragment {
            return ArticleFragment().apply {
                arguments = bundleOf(ARGS_ARTICLE_ID to articleId)
            }
        }
    }
}
