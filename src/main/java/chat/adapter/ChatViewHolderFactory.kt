/*
 * Creates RecyclerView view holders for chat blocks, prefetches them into a pool, and acts as the
 * MessagesListener given to every holder that takes one. createViewHolder maps a view-type id to a
 * BlockType, inflates the matching direction-aware layout (plus an extra operator view when
 * needed) and picks the holder class. Holders report events back to this factory, which forwards
 * them to whatever listener is set at that moment, so the listener can be swapped or cleared
 * without rebuilding holders. setThemeController must run before any holder is built, prefetching
 * included, and the inflater and RTL controller come from the first parent seen.
 */
package chat.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import holders.InteractiveMessageHolder
import holders.MessageHolder
import holders.SimpleMessageHolder
import app.model.ChatUser
import com.synevik.library.utils.recycler_view.PrefetchRecycledViewPool
import attachments.Attachment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import media.MediaAttachment
import model.BlockType
import chat.ChatMessage
import com.synevik.library.R
import theme.ThemeController
import layouts.LayoutsRtlController
import kotlin.coroutines.CoroutineContext

internal class ChatViewHolderFactory : CoroutineScope, MessagesListener {
    /**
     * Each read builds a fresh SupervisorJob on the main dispatcher, so coroutines launched from
     * this scope share no parent job that could cancel them together.
     */
    override val coroutineContext: CoroutineContext
        get() = SupervisorJob() + Dispatchers.Main

    /**
     * Created once by setupPrefetch and readable from outside; reading it before setupPrefetch
     * throws.
     */
    lateinit var viewPool: PrefetchRecycledViewPool
        private set
    /**
     * Target of all forwarded holder events; while null (before setListener or after
     * clearListener) events are dropped and the getters return null.
     */
    private var listener: MessagesListener? = null
    /**
     * Must be set through setThemeController before createViewHolder runs, or the lateinit read
     * throws.
     */
    private lateinit var themeController: ThemeController
    private lateinit var inflater: LayoutInflater
    private lateinit var rtlController: LayoutsRtlController

    private fun createItemView(parent: ViewGroup, type: BlockType): View {
        // Agent and customer layouts are chosen only by side (agent or not), while every other
        // type has a layout of its own.
        return if (type.isAgent || type.isCustomer) {
            inflater.inflate(rtlController.layoutRes(type.isAgent), parent, false)
        } else {
            inflater.inflate(rtlController.layoutRes(type), parent, false)
        }
    }

    /**
     * Fills inflater and rtlController from the first parent's context only; later calls keep
     * those values, so the RTL flag is read once.
     */
    private fun ensureInitialized(parent: ViewGroup) {
        if (!::rtlController.isInitialized) {
            rtlController = LayoutsRtlController(parent.context.resources.getBoolean(R.bool.isRtl))
        }
        if (!::inflater.isInitialized) {
            inflater = LayoutInflater.from(parent.context)
        }
    }

    private fun addExtraView(parent: ViewGroup, type: BlockType): View {
        val itemView = createItemView(parent, type)

        // Only operator types that declare an extra view get one; a layout without an
        // extraContainer keeps the plain item view without error.
        if (type.hasExtraView() && type.isOperator) {

            val extraLayoutRes = rtlController.extraLayoutRes(type)
            val extraContainer = itemView.findViewById<FrameLayout>(R.id.extraContainer)

            if (extraContainer != null) {
                // Inflated without attaching so the container's layout params apply, then added
                // explicitly.
                val itemViewExtra = inflater
                    .inflate(extraLayoutRes, extraContainer, false)

                extraContainer.addView(itemViewExtra)
            }
        }

        return itemView
    }

    /**
     * The content checks come first, so a type that is both content and operator gets
     * MessageHolder; content and operator holders get this factory as listener, while
     * SimpleMessageHolder gets none.
     */
    fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        ensureInitialized(parent)

        val type = BlockType.fromId(viewType)
        val itemView = addExtraView(parent, type)
        val isCustomer = type.isCustomer

        return if (type.isText || type.isImage || type.isFile || type.isVoice || type.isVideo || type.isArticle) {
            MessageHolder(itemView, themeController, isCustomer, this)

        } else if (type.isOperator) {
            InteractiveMessageHolder(itemView, themeController, this)

        } else {
            SimpleMessageHolder(itemView, themeController)
        }
    }

    fun setupPrefetch(context: Context) {
        // The pool is built only once per factory, but launchPrefetch below runs on every call, so
        // repeated calls queue more prefetching.
        if (!::viewPool.isInitialized) {
            val viewPool = PrefetchRecycledViewPool(context, this)
            viewPool.release()

            this.viewPool = viewPool

        }
        launchPrefetch()
    }

    /**
     * How many holders of each type are prefetched: 30 for agent and customer text, 2 for all others.
     */
    private fun prefetchCountFor(type: BlockType): Int {
        return when (type) {
            BlockType.TEXT_AGENT,

            BlockType.TEXT_CUSTOMER -> {
                30
            }

            else -> {
                2
            }
        }
    }

    // Pre-creates view holders for every block type except NONE.
    private fun launchPrefetch() {
        launch {
            // For example TEXT_AGENT asks for 30 holders and BlockType values other than the two
            // text types ask for 2, per prefetchCountFor.
            BlockType.values().filter { it != BlockType.NONE }.forEach {
                viewPool.prefetch(
                    it.viewType(),
                    prefetchCountFor(it)
                ) { parent, viewType ->
                    withContext(coroutineContext) {
                        // Prefetched holders go through createViewHolder, so the same theme,
                        // layout and listener rules apply as for normal creation.
                        createViewHolder(parent, viewType)
                    }
                }
            }
        }
    }

    /**
     * Every MessagesListener method below forwards its arguments unchanged to the listener read at
     * call time.
     */
    override fun onMessageAdded(
        tag: String?,
        model: ChatMessage
    ) {
        listener?.onMessageAdded(tag, model)
    }

    override fun onMessageUpdated(
        id: String?,
        entry: ChatMessage.Content.Entry?,
        type: Int?
    ) {
        listener?.onMessageUpdated(id, entry, type)
    }

    override fun onCustomerInfoChanged(
        avatar: String?,
        name: String?,
        note: String?,
        email: String?,
        phone: String?,
        entry: ChatMessage.Content.Entry?,
        type: Int?
    ) {
        listener?.onCustomerInfoChanged(
            avatar,
            name,
            note,
            email,
            phone,
            entry,
            type
        )
    }

    override fun onMessageDeleted(
        id: String?,
        entry: ChatMessage.Content.Entry?,
        type: Int?
    ) {
        listener?.onMessageDeleted(id, entry, type)
    }

    override fun onMessageEdited(
        id: String?,
        entry: ChatMessage.Content.Entry?,
        type: Int?
    ) {
        listener?.onMessageEdited(id, entry, type)
    }

    override fun onAttachmentClicked(
        kind: String?,
        attachment: Attachment?,
        url: String?
    ) {
        listener?.onAttachmentClicked(kind, attachment, url)
    }

    override fun loadAttachment(
        url: String?,
        onResponse: (MediaAttachment?) -> Unit
    ) {
        listener?.loadAttachment(url, onResponse)
    }

    override fun onImageClicked(
        kind: String?,
        url: String?,
        attachment: Attachment?,
        model: ChatMessage
    ) {
        listener?.onImageClicked(kind, url, attachment, model)
    }

    override fun onArticleClicked(article: ChatMessage.Article) {
        listener?.onArticleClicked(article)
    }

    override fun getAgent(
        agentId: Int?
    ): ChatUser? {
        return listener?.getAgent(agentId)
    }

    override fun getUnreadFlow(): ChatUser? {
        return listener?.getUnreadFlow()

    }

    override fun getMyself(): ChatUser? {
        return listener?.getMyself()
    }

    override fun requestArticle(
        articleId: Int,
        onResponse: (ChatMessage.Article) -> Unit
    ) {
        listener?.requestArticle(articleId, onResponse)
    }

    override fun onDismiss() {
        listener?.onDismiss()
    }

    fun setListener(
        listener: MessagesListener
    ) {
        this.listener = listener
    }

    fun setThemeController(themeController: ThemeController) {
        this.themeController = themeController
    }

    /**
     * After this, holder events are dropped and getAgent, getUnreadFlow and getMyself return null
     * until setListener runs again.
     */
    fun clearListener() {
        this.listener = null
    }
}
