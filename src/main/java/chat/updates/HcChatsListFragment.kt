/*
 * Shows a paged, themed list of support chats and keeps it in sync with a view model. The view
 * model's LiveData streams (first-page loading state, later pages, single-chat updates, refresh
 * and drafts) are observed for the view's lifetime, and each value is applied to the ChatsAdapter,
 * which is always read back from the RecyclerView. Chat clicks and the support card are passed to
 * a Listener that is found when the fragment attaches. The binding exists only between
 * onCreateView and onDestroyView, so delayed callbacks read it again when they run. Companion
 * flags live on the class, so every instance shares them.
 */
package chat.updates

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.ColorUtils
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.draft.DDraftMessage
import chat.Chat
import app.model.ChatUser
import app.ui.binding.ListScreenBinding
import app.utils.addDivider
import app.utils.animateVisible
import app.utils.contrastColor
import app.utils.darker
import app.utils.hide
import app.utils.isFirstVisibleItem
import app.utils.resolveColor
import app.utils.sendEvent
import app.utils.toPixels
import app.utils.toPixelsFloat
import app.utils.visible
import com.synevik.library.R
import com.synevik.library.core.SyneVik
import com.synevik.library.repository.models.LoadingState
import org.koin.androidx.viewmodel.ext.android.viewModel
import ui.base.BaseFragment
import ui.chats.ChatsAdapter
import chat.decoration.StickyHeaderHelper
import chat.updates.ScrollListener

internal class HcChatsListFragment : BaseFragment() {

    companion object {
        private var firstLaunch = true

        fun isFirstLaunch(): Boolean = firstLaunch

        /** Whether a chats list is on screen (attached) now. */
        private var opened = false

        /**
         * The flag lives in the companion, so onAttach of any instance sets it and onDetach of any
         * instance clears it.
         */
        fun isOpened(): Boolean = opened

        fun newInstance(): HcChatsListFragment = HcChatsListFragment()
    }

    /**
     * Set in onAttach and cleared in onDetach; while it is null, clicks and the close button do
     * nothing because every call goes through ?.
     */
    private var listener: Listener? = null

    private var binding: ListScreenBinding? = null
    /**
     * Throws outside the onCreateView to onDestroyView window; code that runs later uses the
     * nullable binding instead.
     */
    private val requireBinding: ListScreenBinding
        get() = binding!!

    private val viewModel: ChatsViewModel by viewModel()

    /**
     * Created once per fragment and reused when the view is recreated, so handleLoadingState must
     * call resetState before paging restarts.
     */
    private val scrollListener by lazy {
        object : ScrollListener() {
            override fun onScrolledTo(page: Int, totalItemsCount: Int, view: RecyclerView) {
                viewModel.onScrolledTo(page)
            }
        }
    }

    /**
     * Time of the last chat opened, used by openChatThrottled; the starting value 0 lets the first
     * click through.
     */
    private var lastOpenTime: Long = 0

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Listener) {
            listener = context
        }

        // Checked after the context, so a parent fragment that implements Listener takes
        // precedence over the host.
        if (parentFragment is Listener) {
            listener = (parentFragment as Listener)
        }

        opened = true
        context.sendEvent(SyneVik.Event.SCREEN_OPENED, screen = SyneVik.Screen.CHATS_LIST)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = ListScreenBinding.inflate(inflater, container, false)

        return requireBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.onViewCreated()
    }

    override fun initBeforeViews() {
        super.initBeforeViews()

        viewModel.chatsUpdates.observe(viewLifecycleOwner) {
            handleChatUpdate(it)
        }

        viewModel.loadingState.observe(viewLifecycleOwner) {
            handleLoadingState(it)
        }

        // Receives only later pages; the first page arrives through loadingState.
        viewModel.chats.observe(viewLifecycleOwner, this::onNextPageState)

        viewModel.refresh.observe(viewLifecycleOwner) {
            onRefreshChanged(it)
        }

        viewModel.draftMessage.observe(viewLifecycleOwner) {
            onDraftMessagesChanged(it)
        }
    }

    override fun initViews() {
        setupToolbar()

        requireBinding.apply {
            placeholder.hide()
            cardView.setOnClickListener { openSupportChat() }
            // The scroll starts after 300 ms, but the indicator hides at once.
            newChatsIndicator.setOnClickListener {
                scrollToTopDelayed()
                newChatsIndicator.hide()
            }
        }

        setupChatsList()
    }

    override fun initObservers() {
        val ctx = context ?: return
        val theme = viewModel.config.theme

        // Text and icon use a color that contrasts with the theme's main color, while the card
        // uses the main color only when a custom one is set.
        val textColor =
            contrastColor(ctx.resolveColor(theme.mainColor))
        val fabColor =
            ctx.resolveColor(if (theme.usesCustomMainColor()) theme.mainColor else theme.chatArea.fabDownBackgroundColor)
        val backgroundColor =
            ctx.resolveColor(theme.chatArea.backgroundColor)

        requireBinding.apply {
            cardView.radius = ctx.toPixels(24).toFloat()
            cardView.applyElevatedStyle()
            cardView.setCardBackgroundColor(fabColor)
            imageView.setColorFilter(textColor)
            textView.setTextColor(textColor)

            contentContainer.setBackgroundColor(backgroundColor)

            placeholder.apply {
                val progressColor =
                    ctx.resolveColor(theme.chatArea.progressViewsColor)
                setProgressColor(progressColor)

                val placeholderColor =
                    ctx.resolveColor(theme.messageArea.backgroundColor)
                        .darker()
                setPlaceholderColor(placeholderColor)
            }
        }
    }

    override fun onStop() {
        super.onStop()

        viewModel.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so posted callbacks that read binding find no view and skip their work.
        binding = null
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
        opened = false

        context.sendEvent(SyneVik.Event.SCREEN_CLOSED, screen = SyneVik.Screen.CHATS_LIST)
    }

    private fun setupToolbar() {
        val supportTeamName = viewModel.getSupportTeamName()
        val title = getString(R.string.hc_support_team, supportTeamName)

        requireBinding.toolbar.apply {
            applyTheme(viewModel.config.theme)
            setTitle(title)
            // Asks the listener to clear chats; if it is detached, nothing happens.
            setCloseButtonListener { listener?.clearChats() }
            setHomeButtonVisible(false)
        }
    }

    private fun setupChatsList() {
        val ctx = context ?: return

        val theme = viewModel.config.theme

        // determine colors
        val mainColor = theme.mainColor.let {
            ctx.resolveColor(it)
        }
        val messagesBgColor = theme.messageArea.backgroundColor.let {
            ctx.resolveColor(it)
        }
        val newMessagesBgColor = messagesBgColor.darker()
        // The pressed state is the same darker background at alpha 90 out of 255.
        val newMessagesBgColorPressed = ColorUtils.setAlphaComponent(newMessagesBgColor, 90)
        // Falls back to the main color when the avatar theme or its placeholder color is null.
        val avatarPlaceholderColor =
            theme.chatArea.avatarTheme?.avatarPlaceholderBackgroundColor?.let {
                ctx.resolveColor(it)
            } ?: mainColor
        val progressViewsColor =
            ctx.resolveColor(theme.chatArea.progressViewsColor)

        val avatarSize = ctx.toPixels(60)

        val themeModel = ChatsAdapter.ChatsThemeModel(
            avatarSize,
            mainColor,
            mainColor.darker(),
            newMessagesBgColor,
            newMessagesBgColorPressed,
            newMessagesBgColor,
            newMessagesBgColorPressed,
            avatarPlaceholderColor,
            progressViewsColor,
            messagesBgColor,
        )

        val chatsListener = object : ChatsAdapter.ChatsListener {
            override fun onChatsCountChanged(size: Int) {
                // The adapter reports its own item count; zero shows the empty state, and any
                // other count hides the placeholder.
                if (size == 0) {
                    showEmptyState()
                } else {
                    requireBinding.placeholder.hide(false)
                }
            }

            override fun isOnline(supportId: Int): Boolean =
                viewModel.isOnline(supportId)

            override fun onChatClick(item: Chat) {
                openChatThrottled(item)
            }

            override fun getCurrentUser(): ChatUser? = viewModel.currentUser()

            override fun getChatUser(supportId: Int?): ChatUser =
                viewModel.chatUser(supportId)
        }

        requireBinding.chatsList.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            val chatsAdapter = ChatsAdapter(
                context,
                themeModel,
                themesController = themeController,
                listener = chatsListener
            )
            adapter = chatsAdapter

            // Dividers use the new-message background at alpha 20 and leave 74 dp empty at the
            // start.
            val dividerColor = ColorUtils.setAlphaComponent(newMessagesBgColor, 20)
            val paddingStart = context.toPixels(74)
            addDivider(
                startSpace = paddingStart,
                color = dividerColor,
            )

            // Reports pages to the view model, which answers through the chats stream handled by
            // onNextPageState.
            addOnScrollListener(scrollListener)
            addItemDecoration(
                StickyHeaderHelper(
                    adapter = chatsAdapter,
                    drawSpaceOnTop = false,
                    enableSpaceBeforePinned = true
                )
            )
        }
    }

    private fun showEmptyState() {
        requireBinding.placeholder.show(
            R.string.empty_chats, R.string.empty_chats_hint, R.drawable.ic_empty_chats
        )
    }

    /**
     * Scrolls back to the top when the list is within 300 dp of it; otherwise it may show the
     * new-chats indicator. For example, an offset of 200 dp scrolls to the top, while 800 dp goes
     * to the posted check.
     */
    private fun checkScrollAndShowIndicator() = with(requireBinding) {
        placeholder.clear()
        if (chatsList.computeVerticalScrollOffset() <
            requireContext().toPixelsFloat(300f)
        ) {
            scrollToTopDelayed()
        } else {
            // Posted so the check sees the list after the newly added chat has been laid out.
            chatsList.post {
                // Shows the new chats indicator for a while when the top of the list isn't visible
                if (!chatsList.isFirstVisibleItem(0)) {
                    newChatsIndicator.visible()
                    newChatsIndicator.postDelayed({ newChatsIndicator.hide() }, 3000)
                }
            }
        }
    }

    /**
     * The scroll to position 0 runs 300 ms after posting, and the binding is read when it runs,
     * not when it is posted; a view destroyed by then is left alone.
     */
    private fun scrollToTopDelayed() {
        requireBinding.chatsList.postDelayed({
            binding?.chatsList?.smoothScrollToPosition(0)
        }, 300)
    }

    /**
     * Holds the fragment's lock while one update is applied.
     */
    @Synchronized
    private fun handleChatUpdate(update: Pair<Int, Chat>) {
        val type = update.first
        val chat = update.second
        // Type 0 adds a chat at the top, 1 updates one and 2 removes one; any other value is
        // ignored.
        when (type) {
            0 -> {
                requireBinding.placeholder.clear()
                if (!requireBinding.chatsList.isVisible) {
                    requireBinding.chatsList.animateVisible(220)
                }

                getChatsAdapter().addChatToTop(chat)

                // The user's own new chat always brings the list to the top; another author's chat
                // only does so near the top, or shows the indicator.
                if (chat.author.id == viewModel.currentUser()?.id) {
                    scrollToTopDelayed()
                } else {
                    checkScrollAndShowIndicator()
                }
            }
            1 -> {
                getChatsAdapter().updateItem(chat)
                // Updates by other authors change the row but leave the scroll position alone.
                if (chat.author.id == viewModel.currentUser()?.id) {
                    scrollToTopDelayed()
                }
            }
            2 -> getChatsAdapter().removeItem(chat)
        }
    }

    private fun handleLoadingState(state: LoadingState<List<Chat>>) {
        requireBinding.apply {
            when (state) {
                is LoadingState.Loading -> {
                    placeholder.showProgress(true)
                    // Clears the adapter and the scroll listener's page state so paging starts
                    // again from the first page.
                    getChatsAdapter().reset()
                    scrollListener.resetState()
                }
                is LoadingState.Loaded -> {
                    // An empty result shows the empty state and leaves the list's visibility
                    // unchanged.
                    if (state.data.isEmpty()) {
                        showEmptyState()
                    } else {
                        chatsList.isVisible = true
                        getChatsAdapter().mergeChats(state.data)
                    }
                }
                is LoadingState.Error -> placeholder.showError(R.string.chats_loading_error)
            }
        }
    }

    /**
     * Handles the pages after the first. The loading footer is changed inside post so the adapter
     * is not altered during a layout pass; the posts read the adapter from that list, not from the
     * binding, which is gone once the view is destroyed.
     */
    private fun onNextPageState(state: LoadingState<List<Chat>>): Boolean {
        return with(requireBinding) {
            when (state) {
                is LoadingState.Loading -> chatsList.post {
                    (chatsList.adapter as ChatsAdapter).setLoadingFooterVisible(true)
                }
                is LoadingState.Loaded -> {
                    // Chats are merged at once, while the footer change waits for the posted
                    // block.
                    getChatsAdapter().mergeChats(state.data)
                    chatsList.isVisible = true
                    chatsList.post {
                        (chatsList.adapter as ChatsAdapter).setLoadingFooterVisible(false)
                        // Redraws dividers and sticky headers after the footer is removed.
                        chatsList.invalidateItemDecorations()
                    }
                }
                is LoadingState.Error -> chatsList.post {
                    (chatsList.adapter as ChatsAdapter).setLoadingFooterVisible(false)
                    chatsList.invalidateItemDecorations()
                }
            }
        }
    }

    private fun onRefreshChanged(refresh: Boolean) {
        // Only true clears the adapter; false does nothing.
        if (refresh) {
            getChatsAdapter().clearChats()
        }
    }

    private fun onDraftMessagesChanged(draft: DDraftMessage?) {
        // A null draft is only logged and leaves the adapter unchanged.
        if (draft != null) {
            getChatsAdapter().updateDraft(draft)
        }
        Log.d("onDraftMessagesChanged", draft.toString())
    }

    private fun openChatThrottled(chat: Chat) {
        // Ignores clicks within 1000 ms of the last open. For example, with lastOpenTime 10000, a
        // click at 10500 gives 10000 > 9500 and is dropped, while a click at 11200 gives 10000 >
        // 10200, which is false, so it proceeds.
        if (lastOpenTime > System.currentTimeMillis() - 1000) return

        // One less than the view model's count, so a count of 0 gives -1.
        val unreadCount = viewModel.unreadCount() - 1
        listener?.openChat(
            chatId = chat.id,
            supportIds = chat.supportIds,
            openFromConversationsList = chat.isConversation,
            openFromPush = chat.isFromPush,
            openFromChatsList = true,
            unreadCount = unreadCount,
        )
        // Stored after the call, and also when no listener is attached.
        lastOpenTime = System.currentTimeMillis()
    }

    private fun openSupportChat() {
        // Opens with all other defaults: no chat id or support ids, and openSpecialSupportChat set
        // to true.
        listener?.openChat(openFromChatsList = true)
    }

    private fun getChatsAdapter(): ChatsAdapter {
        // Throws if the view is gone or the list's adapter is not a ChatsAdapter.
        return requireBinding.chatsList.adapter as ChatsAdapter
    }

    /**
     * Implemented by the host context or the parent fragment; onAttach takes the parent when both
     * implement it.
     */
    interface Listener {
        fun openChat(
            chatId: Int? = null,
            supportIds: Set<Int>? = null,
            openFromConversationsList: Boolean = false,
            openFromIntercom: Boolean = false,
            openFromPush: Boolean = false,
            openFromChatsList: Boolean = false,

            customDeepLink: Uri? = null,
            message: String? = null,
            openSpecialSupportChat: Boolean = true,
            unreadCount: Int = 0,
        )

        fun clearChats()
    }
}
