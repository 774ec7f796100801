/*
 * Shows one conversation and passes the user's actions to ChatViewModel. The view model's LiveData
 * streams drive the screen: loaded pages fill a reversed list, and socket additions, deletions and
 * read marks patch it, while question, canRate and firstReply drive the card above the input and
 * the panel under it. The fragment is also the listener of the message holders, the keyboard
 * panel, the card, the rich input and the pre-chat adapter, and forwards their events to the view
 * model. Typed text is saved as a draft on stop and put back only into an empty input.
 */
package chat

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.ChatUser
import app.model.PreChatData
import app.picker.FilePickerActivity
import app.ui.binding.ChatFragmentBinding
import attachments.Attachment
import chat.adapter.ChatViewHolderFactory
import chat.adapter.MessagesAdapter
import chat.adapter.MessagesListener
import chat.bubbles.MessageViewHolder
import chat.decoration.StickyHeaderHelper
import chat.updates.ScrollListener
import com.synevik.library.R
import com.synevik.library.repository.models.LoadingState
import com.synevik.library.ui.screens.knowledge_base.article.HcTalneVikActivity
import com.synevik.library.ui.screens.previewer_image.HCImagePreviewerActivity
import com.synevik.library.utils.views.additional_chat_container.AdditionalChatContainer
import com.synevik.library.utils.views.additional_chat_container.UnderKeyboardAdditionalChatContainer
import com.synevik.library.utils.views.edit_text.RichEditText
import kotlinx.coroutines.launch
import media.MediaAttachment
import models.ImagePreviewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import prechat.PreChatAdapter
import ui.base.BaseFragment

/**
 * The conversation: its messages newest at the bottom, older pages as it scrolls up, the agents
 * and their state in the toolbar, the input with its attach and send buttons, the chat-bot's
 * answers above and under it, and a new chat's pre-chat form in place of the messages.
 */
internal class ChatFragment : BaseFragment(), MessagesListener, AdditionalChatContainer.ContainerListener,
    UnderKeyboardAdditionalChatContainer.ValueListener, RichEditText.RichEditTextListener, PreChatAdapter.Listener {

    companion object {
        /**
         * Shared by every instance: true from onStart to onStop of a conversation, which is what
         * isOpened reports.
         */
        private var opened = false
        /**
         * The most files one picker launch may return.
         */
        private const val MAX_FILES = 10

        fun isOpened(): Boolean = opened

        /** [id] -1 opens a new chat. */
        fun createInstance(
            id: Int,
            userIds: Set<Int>,
            isAgentProfileOpen: Boolean,
            isBanned: Boolean,
            isBroadcast: Boolean,
            rating: Int,
        ): ChatFragment = ChatFragment().apply {
            // onViewCreated reads back only "id", defaulting to -1 when absent, and "isBroadcast".
            arguments = bundleOf(
                "id" to id, "userIds" to userIds.toIntArray(), "isAgentProfileOpen" to isAgentProfileOpen,
                "isBanned" to isBanned, "isBroadcast" to isBroadcast, "rating" to rating
            )
        }
    }

    /** The screen the conversation opens in: it opens chats, takes this one away, closes the SDK. */
    interface ChatHost {
        fun openChat(
            id: Int? = null,
            userIds: Set<Int> = emptySet(),
            isAgentProfileOpen: Boolean = false,
            isRating: Boolean = false,
            isBanned: Boolean = false,
            isBroadcast: Boolean = false,
            initMessageFileUri: Uri? = null,
            initMessage: String? = null,
            isClosed: Boolean = false,
            rating: Int = 0,
        )

        fun popChat()

        fun closeScreen()
    }

    private val viewModel: ChatViewModel by viewModel()

    private var _binding: ChatFragmentBinding? = null
    /**
     * Non-null only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    private val holderFactory = ChatViewHolderFactory()
    /**
     * Set in initViews. It is kept while the pre-chat form swaps the list's adapter so that
     * showPreChat can put it back.
     */
    private lateinit var messagesAdapter: MessagesAdapter

    /**
     * Null when the activity is not a ChatHost, and then the toolbar's home and close taps do
     * nothing.
     */
    private val host get() = activity as? ChatHost

    /** The files the picker returns go out as file messages. */
    private val filePicker = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        FilePickerActivity.getFiles(result.data).forEach { uri ->
            viewModel.sendFile(Attachment(requireContext(), uri))
        }
    }

    /**
     * Asks for the next page as the list nears its end. Calls made past the last page, before a
     * chat exists or while a load runs are dropped in the view model.
     */
    private val pager = object : ScrollListener() {
        override fun onScrolledTo(page: Int, totalItemsCount: Int, view: RecyclerView) = viewModel.loadNextPage(page)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ChatFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts only on first creation, so a recreated view does not reload page 0. A missing
        // "id" gives -1, which start treats as a new chat, as it does 0.
        if (savedInstanceState == null) {
            viewModel.start(requireArguments().getInt("id", -1), requireArguments().getBoolean("isBroadcast"))
        }
    }

    override fun initViews() {
        val theme = viewModel.options.theme
        binding.viewToolbar.apply {
            applyTheme(theme)
            // A null team name is formatted as an empty string.
            setTitle(getString(R.string.hc_support_team, viewModel.supportTeamName.orEmpty()))
            showAgents(viewModel.agents)
            setTeamOnline(viewModel.isTeamOnline)
            setHomeButtonListener { host?.popChat() }
            setCloseButtonListener { host?.closeScreen() }
            // The same flag both shows and enables the end-chat menu.
            setMoreButtonVisible(viewModel.isEndChatEnabled)
            setMoreButtonEnabled(viewModel.isEndChatEnabled)
            setMoreButtonListener { confirmEndChat() }
        }

        // The factory gets its theme and listener before the adapter that uses it is built.
        holderFactory.setThemeController(themeController)
        holderFactory.setListener(this)
        holderFactory.setupPrefetch(requireContext())
        binding.uploadFilesRv.apply {
            messagesAdapter = MessagesAdapter(this, false, holderFactory)
            // reverseLayout true puts position 0 at the bottom. Pages arrive newest first, so the
            // newest message sits at the bottom.
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, true)
            // Holders come from the factory's shared pool, which its prefetch fills.
            setRecycledViewPool(holderFactory.viewPool)
            adapter = messagesAdapter
            addItemDecoration(StickyHeaderHelper(messagesAdapter))
            addOnScrollListener(pager)
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // In a reversed list this is the lowest visible position, the one at the
                    // bottom. A value of 3 means the three newest items, positions 0 to 2, are
                    // scrolled out below, so the button shows.
                    val first = (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    binding.newMessagesBtn.visibility = if (first > 2) View.VISIBLE else View.GONE
                }
            })
        }
        // Position 0 is the newest message.
        binding.newMessagesBtn.setOnClickListener { binding.uploadFilesRv.smoothScrollToPosition(0) }

        binding.messageInput.setListener(this)
        // Only non-blank text is reported as typing, so clearing the input sends nothing.
        binding.messageInput.doAfterTextChanged { text -> if (!text.isNullOrBlank()) viewModel.onTyping(text.toString()) }
        binding.sendButton.setOnClickListener { send() }
        // Hidden when the account has attachments turned off.
        binding.attachButton.visibility = if (viewModel.isAttachmentsEnabled) View.VISIBLE else View.GONE
        binding.attachButton.setOnClickListener { pickFiles() }
        binding.closeButton.setOnClickListener { closeUnderKeyboard() }
        // Hidden until a number, decimal or date question shows the panel under the keyboard.
        binding.closeButton.visibility = View.GONE

        binding.snackbarBottom.applyTheme(themeController)
        binding.snackbarBottom.setListener(this)
        binding.underKeyboardContainer.applyTheme(themeController)
        binding.underKeyboardContainer.setListener(this)
        binding.textBranding.setTheme(theme)
        binding.textBranding.visibility = if (viewModel.isBrandingEnabled()) View.VISIBLE else View.GONE
        // The theme holds a color resource, which is resolved to a color value here.
        binding.viewInfo.setProgressColor(requireContext().getColor(theme.chatArea.progressViewsColor))
    }

    override fun initObservers() {
        // The view's lifecycle stops these observers at onDestroyView, before binding becomes
        // null.
        val owner = viewLifecycleOwner
        viewModel.page.observe(owner) { state ->
            val first = messagesAdapter.itemCount == 0
            when (state) {
                is LoadingState.Loading -> if (first) binding.viewInfo.showProgress(true) else messagesAdapter.setLoadingFooter(true)
                is LoadingState.Loaded -> {
                    binding.viewInfo.clear()
                    messagesAdapter.setLoadingFooter(false)
                    // A page's messages go into the adapter; the footer is hidden first.
                    messagesAdapter.setMessages(state.data)
                }
                is LoadingState.Error -> {
                    messagesAdapter.setLoadingFooter(false)
                    if (first) binding.viewInfo.showError(R.string.chats_loading_error)
                }
            }
        }
        viewModel.added.observe(owner) { messages ->
            if (messages.isEmpty()) return@observe
            binding.viewInfo.clear()
            messagesAdapter.addMessages(messages)
            // Jumps to the newest message whenever new or changed messages arrive.
            binding.uploadFilesRv.scrollToPosition(0)
        }
        // The socket's deletions arrive as stubs carrying only an id, which the adapter removes.
        viewModel.deleted.observe(owner) { it.forEach(messagesAdapter::removeMessage) }
        viewModel.read.observe(owner) { messagesAdapter.markMessagesAsRead(it) }
        viewModel.typing.observe(owner) { name ->
            binding.viewToolbar.setTypingStatus(name?.let { SpannableString(getString(R.string.hc_typing, it)) })
        }
        // The pair carries an agent id and whether that agent is online.
        viewModel.agentOnline.observe(owner) { (id, online) -> binding.viewToolbar.setAgentOnline(online, id) }
        viewModel.teamOnline.observe(owner) { binding.viewToolbar.setTeamOnline(it) }
        viewModel.question.observe(owner, ::showQuestion)
        viewModel.canRate.observe(owner) { canRate ->
            if (canRate) binding.snackbarBottom.addActionButton() else if (viewModel.question.value == null) binding.snackbarBottom.collapse()
        }
        viewModel.draft.observe(owner) { draft ->
            if (!draft.isNullOrEmpty() && binding.messageInput.text.isNullOrEmpty()) binding.messageInput.setText(draft)
        }
        viewModel.preChat.observe(owner, ::showPreChat)
        viewModel.firstReply.observe(owner) { if (it) binding.snackbarBottom.showThemedCard() }
        // A null error message falls back to the generic chat error.
        viewModel.error.observe(owner) { message ->
            Toast.makeText(requireContext(), message ?: getString(R.string.hc_chat_error), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onStart() {
        super.onStart()
        opened = true
    }

    override fun onStop() {
        super.onStop()
        opened = false
        // A blank input removes the stored draft instead of saving it (see saveDraft).
        viewModel.saveDraft(binding.messageInput.text?.toString().orEmpty())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // holderFactory is a field of the fragment and outlives the view, so the listener set in
        // initViews is dropped here.
        holderFactory.clearListener()
        _binding = null
    }

    private fun send() {
        // Trimmed first, so input made only of whitespace sends nothing and keeps its text.
        val text = binding.messageInput.text?.toString()?.trim()
        if (text.isNullOrEmpty()) return
        viewModel.sendText(text)
        binding.messageInput.setText("")
        // A sent answer also closes the number or date panel.
        closeUnderKeyboard()
    }

    /** A photo (or a camera shot) or a document, up to [MAX_FILES] at once. */
    private fun pickFiles() {
        // The picker's mode is the tapped item's index plus one: the first item gives 1, the
        // second 2.
        AlertDialog.Builder(requireContext())
            .setItems(arrayOf(getString(R.string.hc_attach_photo), getString(R.string.hc_attach_document))) { _, which ->
                filePicker.launch(FilePickerActivity.createIntent(requireContext(), which + 1, MAX_FILES))
            }
            .show()
    }

    private fun confirmEndChat() {
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.hc_end_chat_question)
            .setPositiveButton(R.string.hc_end_chat) { _, _ -> viewModel.endChat() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * The chat-bot's question: options in the card above the input, a number or a date on the
     * panel under it, anything else typed in the input.
     */
    private fun showQuestion(message: ChatMessage?) {
        val input = message?.params
        // With no pending question both the card and the panel close.
        if (input == null) {
            binding.snackbarBottom.collapse()
            closeUnderKeyboard()
            return
        }
        // The hint changes only when the question has a placeholder; otherwise the previous hint
        // stays.
        input.placeholder?.let { binding.messageInput.hint = it }
        val options = input.options
        // Options take precedence over the field type; see Type.from.
        val type = ChatMessage.Parameters.Type.from(input.fieldType, options)
        when (type) {
            ChatMessage.Parameters.Type.BOOLEAN, ChatMessage.Parameters.Type.COLLECTION ->
                binding.snackbarBottom.setParameters(ChatMessage.Parameters(options, type))
            ChatMessage.Parameters.Type.INT, ChatMessage.Parameters.Type.FLOAT, ChatMessage.Parameters.Type.DATE -> {
                binding.underKeyboardContainer.setInputType(type)
                binding.closeButton.visibility = View.VISIBLE
            }
            // With no matching type the answer is typed, and send passes it to sendText, which
            // replies to the question's workflow.
            null -> Unit
        }
    }

    private fun closeUnderKeyboard() {
        binding.underKeyboardContainer.visibility = View.GONE
        binding.closeButton.visibility = View.GONE
    }

    private fun showPreChat(fields: List<PreChatData>) {
        val form = fields.isNotEmpty()
        // The form replaces the message adapter; an empty field list brings the messages back.
        binding.uploadFilesRv.adapter = if (form) PreChatAdapter(fields, viewModel.options.theme, this) else messagesAdapter
        // The form reads top to bottom, while messages use the reversed, newest-at-bottom layout.
        binding.uploadFilesRv.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, !form)
        // The message input row is hidden while the form is shown.
        binding.uploadFilesLayout.visibility = if (form) View.GONE else View.VISIBLE
    }

    private fun openUrl(url: String?) {
        url ?: return
        // A malformed link, or one that no app can open, ends in a toast instead of a crash.
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            Toast.makeText(requireContext(), R.string.hc_chat_error, Toast.LENGTH_SHORT).show()
        }
    }

    // The message list's taps and requests
    override fun onAttachmentClicked(kind: String?, attachment: Attachment?, url: String?) {
        when (kind) {
            // A file prefers its local attachment uri and falls back to the url. Every other kind
            // prefers the url.
            MessageViewHolder.FILE -> openUrl(attachment?.uri?.toString() ?: url)
            else -> openUrl(url ?: attachment?.uri?.toString())
        }
    }

    override fun onArticleClicked(article: ChatMessage.Article) =
        startActivity(HcTalneVikActivity.createIntent(requireContext(), article.id))

    override fun requestArticle(articleId: Int, listener: (ChatMessage.Article) -> Unit) {
        // The listener is called only when the preview loads; a failure yields null and no call.
        // The job is cancelled with the view.
        viewLifecycleOwner.lifecycleScope.launch { viewModel.requestArticle(articleId)?.let(listener) }
    }

    override fun loadAttachment(url: String?, listener: (MediaAttachment?) -> Unit) {
        // A null url returns without ever calling the listener.
        url ?: return
        viewLifecycleOwner.lifecycleScope.launch { listener(viewModel.loadVideoPreview(url)) }
    }

    override fun getAgent(agentId: Int?): ChatUser? = viewModel.getAgentOrDefault(agentId)

    override fun getMyself(): ChatUser? = viewModel.me

    /**
     * No unread flow here; the list always gets null.
     */
    override fun getUnreadFlow(): ChatUser? = null

    override fun onDismiss() {}

    override fun onCustomerInfoChanged(
        name: String?, email: String?, phone: String?, company: String?, blockId: String?,
        errorCode: ChatMessage.Content.Entry?, messageId: Int?,
    ) {}

    override fun onMessageEdited(blockId: String?, error: ChatMessage.Content.Entry?, messageId: Int?) {}

    override fun onMessageUpdated(blockId: String?, kind: ChatMessage.Content.Entry?, messageId: Int?) {}

    override fun onMessageAdded(attachmentId: String?, message: ChatMessage) {}

    /** An image of [message] tapped: the previewer shows it, with who sent it and when. */
    override fun onImageClicked(kind: String?, url: String?, attachment: Attachment?, message: ChatMessage) {
        // The customer's own images show "you"; others show the agent's display name, or the
        // default agent when none is set.
        val author = if (message.sender == ChatMessage.SenderType.CUSTOMER) getString(R.string.hc_you)
        else viewModel.getAgentOrDefault(message.agent)?.displayName
        val preview = ImagePreviewModel.Builder()
            .setUri(attachment?.uri)
            .setAuthorName(author)
            .setDate(message.timestamp)
        // The url is set only when the image has one.
        url?.let(preview::setUrl)
        HCImagePreviewerActivity.start(requireContext(), preview.build())
    }

    override fun onMessageDeleted(messageId: String?, blockId: ChatMessage.Content.Entry?, status: Int?) {}

    // The chat-bot's answers
    override fun onItemSelected(parameters: ChatMessage.Parameters, item: ChatMessage.OptionItem) = viewModel.answer(item)

    /**
     * The pressed action's index goes to the view model as the rating.
     */
    override fun onActionPressed(index: Int) = viewModel.rate(index)

    override fun onValueChanged(value: String) {
        // Each value the panel produces is appended, so tapping 1 then 2 leaves "12" in the input.
        binding.messageInput.append(value)
    }

    override fun onDateSelected(year: Int, month: Int, day: Int) {
        // Replaces the input with the date answer, formatted from the resource with year, month
        // and day as the panel gives them.
        binding.messageInput.setText(getString(R.string.hc_date_answer, year, month, day))
    }

    override fun onCleared() {
        // Acts as backspace on the input: removes the last character and does nothing when the
        // input is empty.
        binding.messageInput.text?.let { if (it.isNotEmpty()) it.delete(it.length - 1, it.length) }
    }

    // Text and images the keyboard inserts
    override fun onTextInserted(text: String) {
        // Keyboard text is appended at the end rather than at the cursor.
        binding.messageInput.append(text)
    }

    /**
     * An image inserted from the keyboard is sent at once as a file message.
     */
    override fun onImageInserted(attachment: Attachment) = viewModel.sendFile(attachment)

    // The pre-chat form
    override fun onContinueClicked() {
        // False means a required field is blank. True means the form was accepted, not that saving
        // it has finished.
        if (!viewModel.submitPreChat()) {
            Toast.makeText(requireContext(), R.string.hc_prechat_required, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Unchecking stores null, so a required GDPR box counts as blank and blocks Continue.
     */
    override fun onGdprCheckedChanged(item: PreChatData, isChecked: Boolean) =
        viewModel.onPreChatValue(item.key, if (isChecked) "true" else null)

    override fun onLinkClicked(link: String) = openUrl(link)

    /**
     * Stores the form field's value under its key until submitPreChat reads it.
     */
    override fun onValueChanged(key: String, value: String?) = viewModel.onPreChatValue(key, value)

    /** The department row: the application's departments to pick from. */
    override fun onItemClicked(id: Int?) {
        // Runs in the view's scope. If loading fails, departments is empty and the dialog shows no
        // items.
        viewLifecycleOwner.lifecycleScope.launch {
            val departments = viewModel.departments()
            AlertDialog.Builder(requireContext())
                .setItems(departments.map { it.title }.toTypedArray()) { _, which ->
                    val department = departments[which]
                    // The id is stored as text under "department"; submitPreChat turns it back
                    // with toIntOrNull.
                    viewModel.onPreChatValue("department", department.id.toString())
                    (binding.uploadFilesRv.adapter as? PreChatAdapter)?.setTitle(id, department.title)
                }
                .show()
        }
    }
}
