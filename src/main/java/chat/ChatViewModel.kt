/*
 * Owns the state of one conversation and feeds ChatFragment through LiveData. Pages come from the
 * repository, newest first, with the oldest id seen as the cursor, while socket and sender
 * callbacks post additions, edits, deletions, read marks, typing and online changes for the
 * current chat only. chatId gates almost everything: it is null for a new chat until the sender
 * reports the chat its first message created (onChatLoaded). Outgoing text, files and chat-bot
 * answers go through MessagesSender, and a pending question with a workflow turns typed text into
 * a workflow reply.
 */
package chat

import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.chat.format.parseMediaLinks
import app.model.ChatUser
import app.model.PreChatData
import app.socket.SocketRepository
import attachments.Attachment
import com.synevik.library.core.models.user.HCUser
import com.synevik.library.repository.Repository
import com.synevik.library.repository.models.LoadingState
import com.synevik.library.repository.models.mappers.messages.MessageSocketEditToMessageItemMapper
import com.synevik.library.repository.models.mappers.messages.NMessageToMessageItemMapper
import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatData
import com.synevik.library.repository.models.remote.chats.chat_list_item.NCustomer
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.repository.models.socket.new_api.MessageSocketEdit
import com.synevik.library.repository.models.socket.new_api.MessagesSocketDeleted
import com.synevik.library.repository.models.socket.new_api.SSettings
import com.synevik.library.repository.models.socket.new_api.onliner.SUserChanged
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import media.MediaAttachment
import messaging.MessagesSender
import o4.SdkComponent
import okhttp3.Request
import org.json.JSONObject
import rd.WorkflowData
import ui.base.BaseViewModel
import utils.formatFileSize

/**
 * The conversation: its pages of messages (newest first, older pages by the oldest id shown), the
 * messages the socket adds, edits, deletes and marks read, the agent typing, the chat-bot question
 * waiting for an answer, the draft, the pre-chat form of a new chat, and what the customer sends
 * through the MessagesSender.
 */
internal class ChatViewModel(
    context: Context,
    repository: Repository,
    private val sender: MessagesSender,
    private val media: SdkComponent,
) : BaseViewModel(context, repository), SocketRepository.SocketListener, MessagesSender.MessagesListener {

    /**
     * Null until start opens a chat or onChatLoaded reports a new one; most calls do nothing while
     * it is null.
     */
    private var chatId: Int? = null
    private var isBroadcast = false

    val page = MutableLiveData<LoadingState<List<ChatMessage>>>()
    /**
     * Carries new messages and also changed copies of existing ones (edits that are not
     * deletions).
     */
    val added = MutableLiveData<List<ChatMessage>>()
    /**
     * Holds stubs that carry only an id.
     */
    val deleted = MutableLiveData<List<ChatMessage>>()
    val read = MutableLiveData<List<Int>>()
    val typing = MutableLiveData<String?>()
    val agentOnline = MutableLiveData<Pair<Int, Boolean>>()
    val teamOnline = MutableLiveData<Boolean>()
    val question = MutableLiveData<ChatMessage?>()
    val canRate = MutableLiveData<Boolean>()
    val draft = MutableLiveData<String?>()
    val preChat = MutableLiveData<List<PreChatData>>()
    val firstReply = MutableLiveData<Boolean>()
    val error = MutableLiveData<String>()

    /**
     * Id of the last message of the newest-first list, passed to the repository as the cursor for
     * the next page.
     */
    private var oldestId: Int? = null
    /**
     * Set when a page comes back shorter than PAGE_SIZE: asking for 20 and getting 13 ends paging.
     */
    private var lastPage = false
    /**
     * A load still running makes loadPage ignore new requests.
     */
    private var pageJob: Job? = null
    private var typingJob: Job? = null
    /**
     * Form values by key; null marks a cleared field or an unchecked box.
     */
    private val preChatValues = mutableMapOf<String, String?>()

    init {
        // Both listeners are removed in onCleared.
        repository.socketRepository.addListener(this)
        sender.registerListener(this)
    }

    val agents: List<ChatUser> get() = repository.getAgentsList()

    val me: ChatUser? get() = repository.getMyself()

    val supportTeamName: String? get() = repository.supportTeamName

    /**
     * Any failure gives an empty list.
     */
    suspend fun departments(): List<app.model.ChannelItem> = try {
        repository.loadDepartments()
    } catch (e: Exception) {
        emptyList()
    }

    val isTeamOnline: Boolean get() = repository.isOrganizationOnline

    val isEndChatEnabled: Boolean get() = repository.isEndChatEnabled

    val isAttachmentsEnabled: Boolean get() = repository.isAttachmentsEnabled

    /** Opens chat [id], or a new chat when there is none: after the pre-chat form, if it has fields to fill. */
    fun start(id: Int?, isBroadcast: Boolean) {
        // For a new chat with no form to fill, preChat stays unset: the list stays in place and
        // the first message sent creates the chat.
        this.isBroadcast = isBroadcast
        if (id == null || id <= 0) {
            // No department is carried over from an earlier form.
            sender.department = null
            val fields = repository.getPreChatData()
            // The form shows only when required user data is missing or it has a GDPR checkbox.
            if (repository.getUnfilledRequiredUserDataParameters().isNotEmpty() ||
                fields.any { it.type == PreChatData.Type.GDPR_CHECKBOX }
            ) preChat.value = fields
            return
        }
        openChat(id)
    }

    private fun openChat(id: Int) {
        // The sender and typing subscription must know the chat before page 0 loads; the draft
        // loads in parallel.
        chatId = id
        sender.setChatId(id)
        repository.socketRepository.subscribeTypingInsight(id)
        repository.saveLastChatId(id, isBroadcast)
        loadPage(0)
        launch { draft.value = repository.loadDraftMessage(id) }
    }

    fun loadNextPage(page: Int) {
        // Refused once the last page has loaded or while there is no chat.
        if (!lastPage && chatId != null) loadPage(page)
    }

    private fun loadPage(number: Int) {
        val id = chatId ?: return
        if (pageJob?.isActive == true) return
        pageJob = launch {
            // Loading is posted before the request so the fragment can show progress.
            page.value = LoadingState.Loading
            page.value = try {
                val result = repository.loadMessagesPage(id, PAGE_SIZE, number, oldestId?.toLong(), isBroadcast)
                // Sorted newest first whatever order the server sends.
                val messages = result.messages.sortedByDescending { it.timestamp }
                lastPage = messages.size < PAGE_SIZE
                // An empty page leaves the cursor where it was.
                messages.lastOrNull()?.let { oldestId = it.id }
                // Rating is offered only when the server allows it for this chat and the setting
                // is on.
                canRate.value = result.canRateConversation && repository.isRequestRatingEnabled
                if (number == 0) {
                    // A pending question exists only when the newest message has params and did
                    // not come from the customer.
                    question.value = messages.firstOrNull()?.takeIf { it.params != null && it.sender != ChatMessage.SenderType.CUSTOMER }
                    markRead()
                }
                LoadingState.Loaded(messages)
            } catch (e: Exception) {
                // Cancellation is rethrown so a cancelled load is not shown as an error.
                if (e is kotlinx.coroutines.CancellationException) throw e
                LoadingState.Error(e)
            }
        }
    }

    private fun markRead() {
        val id = chatId ?: return
        launch {
            try {
                repository.setChatReadState(id, isBroadcast)
            } catch (e: Exception) {
                // read again with the next message
            }
        }
    }

    fun sendText(text: String) {
        val answer = question.value?.params
        // When the pending question has a workflow, the typed text answers it and the question
        // closes; otherwise it goes out as plain text with the customer's name.
        if (answer?.workflowId != null || answer?.workflow != null) {
            sender.sendWorkflowReply(chatId, WorkflowData.Workflow(answer.workflow, answer.workflowId), text = text)
            question.value = null
        } else {
            sender.sendText(chatId, text, repository.getMyself()?.name)
        }
        // An empty text removes the stored draft.
        saveDraft("")
    }

    fun sendFile(attachment: Attachment) = sender.sendFile(chatId, attachment)

    /** An option picked from the chat-bot's question. */
    fun answer(option: ChatMessage.OptionItem) {
        val params = question.value?.params
        sender.sendWorkflowReply(chatId, WorkflowData.Workflow(params?.workflow, params?.workflowId), option = option)
        // Clearing the question makes the fragment collapse the card and close the panel.
        question.value = null
    }

    /** The chat's rating, 1 (bad) to 3 (good), from the quick-reply panel. */
    fun rate(rating: Int) {
        val id = chatId ?: return
        launch {
            try {
                repository.rateChat(id, rating)
                // A successful rating withdraws the offer; a failure posts the error message,
                // which may be null.
                canRate.value = false
            } catch (e: Exception) {
                error.value = e.message
            }
        }
    }

    fun endChat() {
        val id = chatId ?: return
        launch {
            try {
                repository.endChat(id)
                // After ending, rating is offered only if the setting is on.
                canRate.value = repository.isRequestRatingEnabled
            } catch (e: Exception) {
                error.value = e.message
            }
        }
    }

    fun onTyping(text: String) {
        val id = chatId ?: return
        // Needs both a chat and a known customer; otherwise nothing is sent.
        val me = repository.getMyself() ?: return
        repository.socketRepository.sendTyping(id, me.name.orEmpty(), me.id, me.avatarUrl.orEmpty(), text)
    }

    fun saveDraft(text: String) {
        val id = chatId ?: return
        launch {
            // Blank text removes the draft instead of saving whitespace.
            if (text.isBlank()) repository.removeDraftMessage(id) else repository.saveDraftMessage(id, text)
        }
    }

    /**
     * Any failure gives null, which the fragment treats as no article.
     */
    suspend fun requestArticle(id: Int): ChatMessage.KnowledgeBaseLink? = try {
        repository.getTalneVikPreview(id).let { ChatMessage.KnowledgeBaseLink(id, it.title, it.preview) }
    } catch (e: Exception) {
        null
    }

    /**
     * The preview of a video link: the title and thumbnail of the oEmbed answer that the link's
     * page names, fetched with the SDK's media client; the title "Not found" when there is none.
     */
    suspend fun loadVideoPreview(url: String): MediaAttachment = withContext(Dispatchers.IO) {
        // Throws for any unsuccessful response, so every failure below lands in the fallback.
        fun get(address: String) = media.client!!.newCall(Request.Builder().url(address).build()).execute()
            .use { if (it.isSuccessful) it.body!!.string() else error("HTTP ${it.code}") }
        try {
            // Fetches the page and takes the first link tag of type application/json+oembed; a
            // page without one falls to the fallback.
            val link = Regex("<link[^>]+application/json\\+oembed[^>]*>").find(get(url))!!.value
            // The tag's href is read, &amp; is turned back into &, and the JSON at that address is
            // fetched.
            val oembed = JSONObject(get(Regex("href=\"([^\"]+)\"").find(link)!!.groupValues[1].replace("&amp;", "&")))
            // An empty thumbnail_url becomes null, and a missing title throws into the fallback.
            MediaAttachment(url, oembed.optString("thumbnail_url").ifEmpty { null }, oembed.getString("title"))
        } catch (e: Exception) {
            MediaAttachment(url, null, "Not found")
        }
    }

    fun onPreChatValue(key: String, value: String?) {
        preChatValues[key] = value
    }

    /**
     * The form's values become the customer's: name, email and phone as they are, the other
     * fields as custom data; the department picked goes with the first message, which opens the
     * chat in it. The form goes once the device is updated.
     */
    fun submitPreChat(): Boolean {
        // With no form there is nothing to check, so it returns true.
        val fields = preChat.value ?: return true
        // A required field counts as missing when it is null or only whitespace, and then nothing
        // is sent.
        if (fields.any { it.isRequired && preChatValues[it.key].isNullOrBlank() }) return false
        val user = repository.user
        val known = setOf("name", "email", "phone", "gdpr", "department")
        // Form values override the stored user's. Custom data joins the user's with the form's
        // unknown keys, and the form's value wins when a key appears in both.
        val hcUser = HCUser(
            name = preChatValues["name"] ?: user?.name,
            email = preChatValues["email"] ?: user?.email,
            phone = preChatValues["phone"] ?: user?.phone,
            userId = user?.userId,
            customData = (user?.customData.orEmpty() + preChatValues.filterKeys { it !in known })
        )
        // A department that is not a number gives null.
        sender.department = preChatValues["department"]?.toIntOrNull()
        launch {
            try {
                repository.updateUser(getUserData(hcUser).device, false)
                // The form is cleared only when the update succeeds, but the method has already
                // returned true.
                preChat.value = emptyList()
            } catch (e: Exception) {
                error.value = e.message
            }
        }
        return true
    }

    /**
     * Builds the list item for a message the sender holds locally: cid is the local id, status is
     * SENDING, and the blocks come from media links in the text plus one image or file block when
     * a file is attached.
     */
    private fun fh.ChatMessage.toItem(): ChatMessage = ChatMessage().also { item ->
        item.cid = id
        item.text = text
        item.createdAt = timestamp
        item.timeText = app.utils.DateFormatter.format(timestamp)
        item.senderType = ChatMessage.SenderType.CUSTOMER
        item.status = ChatMessage.SENDING
        item.type = model.BlockType.TEXT_CUSTOMER
        parseMediaLinks(text, "customer")?.let(item.blocks::addAll)
        fileInfo?.let { info ->
            val name = info.name.orEmpty()
            val file = ChatMessage.File(
                name, info.mimeType, info.bytes.formatFileSize(), info.bytes, info.attachment,
                ChatMessage.File.FileType.fromFile(name, info.mimeType)
            )
            item.files = listOf(file)
            item.blocks.add(
                if (file.type == ChatMessage.File.FileType.IMAGE) Block.Image(info.attachment, null) else Block.File(file)
            )
        }
    }

    // What the sender shows before the server has it, then the server's copy of it
    override fun onMessagesLoaded(data: List<fh.ChatMessage>) {
        // Before a chat exists chatId is null and matches messages whose chatId is also null.
        added.value = data.filter { it.chatId == chatId }.map { it.toItem() }
    }

    override fun onMessageSent(message: NMessage?) {
        if (message == null || message.chat != chatId) return
        launch { added.value = listOf(NMessageToMessageItemMapper().map(message)) }
    }

    /** A new chat the first message created: from now on the conversation is that chat. */
    override fun onChatLoaded(chatData: NChatData) {
        // Only a chat first created here is taken over; an existing chat is left as it is.
        if (chatId != null) return
        chatId = chatData.id
        sender.setChatId(chatData.id)
        repository.socketRepository.subscribeTypingInsight(chatData.id)
        // A new chat is saved as not broadcast.
        repository.saveLastChatId(chatData.id, false)
        firstReply.value = repository.isWaitingMessageVisible
        launch {
            val messages = chatData.lastMessage?.let { listOf(NMessageToMessageItemMapper().map(it)) }.orEmpty()
            added.value = messages
            // The cursor starts at that last message, or stays null when there is none.
            oldestId = messages.lastOrNull()?.id
        }
    }

    override fun onError(messageCode: String) {
        error.value = messageCode
    }

    // The socket's events reach here off the main thread.
    override fun onMessageAdded(message: NMessage) {
        // Ignored while there is no chat.
        if (message.chat != chatId || chatId == null) return
        launch {
            val item = NMessageToMessageItemMapper().map(message)
            added.value = listOf(item)
            // Only messages from the other side clear typing, set a question, can offer rating and
            // mark the chat read.
            if (item.sender != ChatMessage.SenderType.CUSTOMER) {
                typing.value = null
                if (item.params != null) question.value = item
                // A "request_rating" event offers rating only when the setting is on.
                if (item.eventType() == "request_rating") canRate.value = repository.isRequestRatingEnabled
                markRead()
            }
        }
    }

    override fun onMessageEdited(changed: MessageSocketEdit) {
        if (changed.chat != chatId) return
        launch {
            // The mapped edit gets the socket event's id so the list can find the message.
            val item = MessageSocketEditToMessageItemMapper().parse(changed).apply { id = changed.id }
            if (changed.deleted) deleted.value = listOf(item) else added.value = listOf(item)
        }
    }

    override fun onMessagesDeleted(deleted: MessagesSocketDeleted) {
        if (deleted.chat != chatId) return
        // Builds id-only stubs; this@ is needed because the parameter shadows the property of the
        // same name.
        launch { this@ChatViewModel.deleted.value = deleted.ids.map { ChatMessage().apply { id = it } } }
    }

    override fun onMessagesRead(chatId: Int, messagesIds: List<Int>) {
        if (chatId == this.chatId) launch { read.value = messagesIds }
    }

    /** An agent typing: the name shows until a message comes, or for a few seconds. */
    override fun onTypingChanged(typingItem: NCustomer) {
        launch {
            // Each typing event restarts the timer, so a status refreshed every 3 seconds never
            // clears. Silence clears it after 5000 ms, and an agent message clears it at once.
            typingJob?.cancel()
            // Falls back to the cached agent's name when the event has none.
            typing.value = typingItem.name ?: repository.getAgent(typingItem.id)?.name
            typingJob = launch {
                delay(TYPING_MILLIS)
                typing.value = null
            }
        }
    }

    override fun onUserChanged(userChangedData: SUserChanged) {
        // The cached agent is updated at once, so the toolbar shows the right state when it is
        // rebuilt.
        repository.getAgent(userChangedData.id)?.isOnline = userChangedData.isOnline
        launch { agentOnline.value = userChangedData.id to userChangedData.isOnline }
    }

    override fun onTeamSettingsChanged(settings: SSettings) {
        repository.setOrganizationOnline(settings.teamOnline)
        launch { teamOnline.value = settings.teamOnline }
    }

    override fun onCleared() {
        repository.socketRepository.removeListener(this)
        // The typing subscription exists only once a chat was opened.
        chatId?.let(repository.socketRepository::unsubscribeTypingInsight)
        sender.removeListener(this)
        super.onCleared()
    }

    private companion object {
        const val PAGE_SIZE = 20
        const val TYPING_MILLIS = 5000L
    }
}
