/*
 * Queues outgoing chat messages (texts, files and workflow replies), shows each to listeners at
 * once, stores it in a SenderCache and pushes cached messages to the chat or bot API one at a
 * time. Files are first uploaded by a WorkManager worker, whose progress and result arrive through
 * LiveData observed with this object as lifecycle owner. A finished upload fills in FileInfo on
 * every message waiting for that file name and releases them to the send queue. trySend prefers
 * the current chat's cached message, sends it in a main-thread coroutine and calls itself again
 * after each attempt, so the cache drains in turn; without network it polls until access returns.
 * File upload listeners are held weakly, and adding or removing one while listeners are being
 * notified is deferred until the pass ends.
 */
package messaging

import android.content.Context
import android.util.Log
import android.util.SparseArray
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.work.Data
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.api.BotApi
import chatapi.ChatApi
import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatData
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.utils.upload_download.UploadWorker
import fh.ChatMessage
import fh.CreateChatRequest
import fh.MessageRequest
import fh.MessageSource
import fh.UpdateMessageRequest
import attachments.Attachment
import java.lang.ref.WeakReference
import java.util.UUID
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import chat.ChatMessage.OptionItem
import rd.WorkflowData.Workflow
import logging.Logger
import app.utils.isBadRequestOrNotFound
import app.utils.isNetworkAvailable
import app.utils.isUnauthorizedOrForbidden
import app.utils.removeReferences

/**
 * maxFileSize is compared against attachment.size, and larger files are rejected. sender is
 * written into every message; the value "agent" also adds agentId.
 */
class MessagesSender(
    private val context: Context,
    private val api: ChatApi,
    private val botApi: BotApi,
    private val senderCache: SenderCache = DefaultSenderCache(),
    private val maxFileSize: Int = 16194304,
    private val sender: String = "client"
) : CoroutineScope, LifecycleOwner {

    /**
     * Launched blocks run on the main dispatcher, the same thread LiveData observers use, so the
     * maps and flags below are read and changed from that thread.
     */
    override val coroutineContext: CoroutineContext
        get() = SupervisorJob() + Dispatchers.Main

    /**
     * Held weakly, so a listener that is garbage collected stops receiving calls without being
     * removed; each notification skips cleared references.
     */
    private val listeners = mutableSetOf<WeakReference<MessagesListener>>()
    /**
     * Messages waiting for an upload or a send, keyed by local message id. The worker's "cid"
     * output finds the attachment here, and deleteMessage drops the entry after a successful send.
     */
    private val messagesById = mutableMapOf<String, ChatMessage>()
    /**
     * Maps a file name to the ids of every message waiting for that file; messages with the same
     * name share one upload.
     */
    private val messageIdsByFile = mutableMapOf<String, MutableList<String>>()
    /**
     * Upload listeners per file name. Notifications iterate these lists, so changes made during a
     * pass go through pendingListeners and pendingRemovals instead of touching a list
     * mid-iteration.
     */
    private val fileListeners =
        mutableMapOf<String, MutableList<WeakReference<FileUploadListener>>>()

    /** Store names of the files associated with the listeners ids for quick access */
    private val listenerFileNames = SparseArray<String>()

    /** Store id of upload for specified file */
    private val uploadIds = mutableMapOf<String, UUID>()

    /** File listener changes requested while listeners are being notified */
    private val pendingListeners = mutableMapOf<String, WeakReference<FileUploadListener>>()
    private val pendingRemovals = mutableListOf<WeakReference<FileUploadListener>>()

    /**
     * FileInfo of finished uploads by file name, reused by sendFile when the same uri is sent
     * again under that name.
     */
    private val fileInfos = mutableMapOf<String, ChatMessage.FileInfo>()
    /**
     * Keyed by uuid string; each value is either a Pair of text and name or an Attachment.
     */
    private val pendingPayloads = mutableMapOf<String, Any>()
    private val lifecycleRegistry = LifecycleRegistry(this)

    /** Current chat id */
    private var chatId: Int? = null
    /**
     * Non-null while a network poll is running, so waitForNetwork starts at most one.
     */
    private var networkJob: Job? = null
    /**
     * Lets only one request be in flight; it is cleared in the finally block of each attempt.
     */
    private var sendingInProgress = false
    private var idCounter = 0
    private var agentId: Int = -1
    /** The department the pre-chat form picked: a new chat's first message opens the chat in it. */
    var department: Int? = null
    /**
     * True while file listeners are being called; addFileListener and removeFileListener then only
     * queue their change.
     */
    private var notifying = false

    /**
     * Moving the registry to STARTED makes LiveData observers bound to this owner active, so the
     * WorkInfo observer in sendFile receives updates.
     */
    init {
        lifecycleRegistry.markState(Lifecycle.State.CREATED)
        lifecycleRegistry.markState(Lifecycle.State.STARTED)
    }

    override fun getLifecycle(): Lifecycle = lifecycleRegistry

    fun registerListener(listener: MessagesListener) {
        listeners.add(WeakReference(listener))
    }

    fun removeListener(listener: MessagesListener) {
        removeReferences(listeners, listener)
    }

    /**
     * listenerId keys listenerFileNames, so each listener needs a distinct id; adding again with
     * the same id rebinds that id to the newer file name.
     */
    fun addFileListener(fileName: String, listener: FileUploadListener) {
        if (notifying) {
            pendingListeners[fileName] = WeakReference(listener)
        } else {
            listenerFileNames.put(listener.listenerId, fileName)
            fileListeners.getOrPut(fileName) { mutableListOf() }.add(WeakReference(listener))
        }
    }

    /**
     * Removals requested during notification are deferred in pendingRemovals and applied after the
     * pass.
     */
    fun removeFileListener(listener: FileUploadListener) {
        if (notifying) {
            pendingRemovals.add(WeakReference(listener))
        } else {
            val listenerId = listener.listenerId
            // The file name comes from the id recorded by addFileListener. An unknown id finds no
            // list, and removeAll also drops cleared references; an emptied list removes the file
            // name entry.
            val fileName = listenerFileNames[listenerId]
            fileListeners[fileName]?.apply {
                removeAll { it.get() == null || it.get() == listener }

                if (isEmpty()) {
                    fileListeners.remove(fileName)
                }
            }

            listenerFileNames.remove(listenerId)
        }
    }

    fun sendFile(
        chatId: Int?,
        attachment: Attachment?,
        isHidden: Boolean = false,
        autoReplyId: Int? = null
    ) {
        if (attachment == null) {
            return
        }

        // Oversize files never reach the upload or the cache; listeners get the code
        // "error_file_size" instead.
        if (attachment.size > maxFileSize) {
            listeners.forEach { it.get()?.onError("error_file_size") }
            return
        }

        val message = buildMessage(
            chatId = chatId,
            autoReplyId = autoReplyId,
            timestamp = System.currentTimeMillis(),
            attachment = attachment,
            isHidden = isHidden
        )

        // Listeners see the message before any upload or send, so it can be shown at once.
        listeners.forEach { it.get()?.onMessagesLoaded(listOf(message)) }

        messagesById[message.id] = message
        // An attachment without a name is grouped under the empty name.
        val fileName = attachment.name ?: ""
        messageIdsByFile.getOrPut(fileName) { mutableListOf() }.add(message.id)

        // A file that has already been uploaded (the same uri under that name) reuses its cached
        // info and is sent at once. If an upload for that name is still running, the message only
        // waits in messageIdsByFile and is sent when the worker finishes.
        if (fileInfos[fileName]?.attachment?.uri == attachment.uri) {
            message.fileInfo = fileInfos[fileName]
            persistAndSend(message)
        } else if (uploadIds[fileName] == null) {
            // The local message id goes to the worker, whose "cid" output later finds this message
            // in messagesById.
            val id = UploadWorker.enqueueUpload(context, attachment, message.id, chatId)
            uploadIds[fileName] = id

            WorkManager.getInstance(context)
                .getWorkInfoByIdLiveData(id)
                .observe(this) { onWorkInfoChanged(it) }
        }
    }

    /**
     * Sorts each WorkInfo by state and output. FAILED tells listeners byError true and frees the
     * name for a new upload. An empty output map means the worker is still reporting progress, and
     * any other output is a finished upload.
     */
    private fun onWorkInfoChanged(info: WorkInfo) {
        val data = info.outputData
        val map = data.keyValueMap

        if (info.state == WorkInfo.State.FAILED) {
            val fileName = data.getString("fileName")
            notifying = true
            fileListeners[fileName]?.forEach { it.get()?.onFileFinished(fileName, true) }
            notifying = false
            flushPendingListeners()
            uploadIds.remove(fileName)
        } else if (map.isEmpty()) {
            onUploadProgress(info.progress)
        } else {
            // The output names the file under "originalFilename", the key sendFile used in
            // messageIdsByFile, so every message waiting on it is found.
            val fileName = data.getString("originalFilename")
            // The attachment is copied from the message whose id came back as "cid". This keeps
            // the local uri, so a later sendFile of the same uri matches in fileInfos.
            val fileInfo = ChatMessage.FileInfo.Builder()
                .cdnName(data.getString("cdnName"))
                .format(data.getString("format"))
                .fileName(fileName)
                .bytes(data.getLong("bytes", 0))
                .mimeType(data.getString("mimeType"))
                .attachment(messagesById[data.getString("cid")]?.fileInfo?.attachment)
                .build()

            if (fileName != null && fileInfo != null) {
                fileInfos[fileName] = fileInfo
                // Every waiting message gets the same FileInfo before any is sent. Ids stay in
                // messageIdsByFile until deleteMessage removes each one after its send.
                messageIdsByFile[fileName]?.mapNotNull { messagesById[it] }?.apply {
                    forEach { it.fileInfo = fileInfo }
                    forEach { persistAndSend(it) }
                }
                notifying = true
                fileListeners[fileName]?.forEach { it.get()?.onFileFinished(fileName, false) }
                notifying = false
                flushPendingListeners()
            }
        }
    }

    fun sendText(
        chatId: Int?,
        text: String?,
        name: String? = null,
        userId: String? = null,
        isFromOperator: Boolean = false,
        isHidden: Boolean = false,
        autoReplyId: Int? = null,
        isEncrypted: Boolean = false
    ) {
        if (text == null) return

        // Chunks share one base time, and each is 10 ms later than the one before, so their order
        // survives sorting by timestamp. For example, a 12000-char text gives three messages of
        // 5000, 5000 and 2000 chars at t, t+10 and t+20. An empty text gives no chunks, so
        // listeners get an empty list and nothing is cached.
        val timestamp = System.currentTimeMillis()
        // long texts are sent as several messages of at most 5000 chars
        val list = text.chunked(5000).mapIndexed { index, it ->
            buildMessage(
                chatId = chatId,
                userId = userId,
                isFromOperator = isFromOperator,
                autoReplyId = autoReplyId,
                text = it,
                timestamp = timestamp + index * 10,
                name = name,
                isHidden = isHidden,
                isEncrypted = isEncrypted
            )
        }

        // All chunks are shown before any is saved; each save then calls trySend, which sends only
        // one at a time.
        listeners.forEach { it.get()?.onMessagesLoaded(list) }
        list.forEach { persistAndSend(it) }
    }


    /**
     * If both text and attachment are given, the attachment overwrites the text under the same
     * uuid.
     */
    fun putPendingPayload(uuid: String, text: String?, name: String?, attachment: Attachment?) {
        if (text != null) {
            pendingPayloads[uuid] = text to name
        }

        if (attachment != null) {
            pendingPayloads[uuid] = attachment
        }
    }

    fun sendPendingPayload(
        chatId: Int?,
        uuid: UUID,
        userId: String? = null,
        isFromOperator: Boolean = false,
        autoReplyId: Int? = null
    ) {
        // Unknown uuids are ignored. A text payload is sent visible and unencrypted; an attachment
        // is sent with sendFile's defaults.
        val payload = pendingPayloads[uuid.toString()] ?: return

        if (payload is Pair<*, *>) {
            val text = payload.first as String
            val name = payload.second as String?
            sendText(chatId, text, name, userId, isFromOperator, false, autoReplyId, false)
        }

        if (payload is Attachment) {
            sendFile(chatId, payload)
        }
    }

    fun sendWorkflowReply(
        chatId: Int?,
        workflow: Workflow? = null,
        option: OptionItem? = null,
        text: String? = null,
        autoReplyId: Int? = null
    ) {
        // A reply block is attached only when a workflow comes with an option or text. The shown
        // text is the option's label, or the typed text when no option is chosen.
        val message = buildMessage(chatId = chatId, autoReplyId = autoReplyId, workflow = workflow, option = option, replyText = text)
        message.text = option?.text ?: text
        listeners.forEach { it.get()?.onMessagesLoaded(listOf(message)) }
        persistAndSend(message)
    }

    fun cancelUpload(fileName: String?) {
        // Cancels the worker, reports the file to its listeners as failed, and drops the waiting
        // message ids for that name. A name with no running upload only logs a warning.
        val id = uploadIds[fileName]
        if (id != null) {
            WorkManager.getInstance(context).cancelWorkById(id)
            notifying = true
            fileListeners[fileName]?.forEach { it.get()?.onFileFinished(fileName, true) }
            uploadIds.remove(fileName)
            messageIdsByFile.remove(fileName)
            notifying = false
            flushPendingListeners()
        } else {
            Logger.w("HCMessagesSender", "Upload worker not found")
        }
    }

    /**
     * An attachment becomes a FileInfo that carries the attachment itself, which sendFile later
     * compares by uri.
     */
    private fun buildMessage(
        chatId: Int?,
        messageId: Int? = null,
        userId: String? = null,
        isFromOperator: Boolean = false,
        autoReplyId: Int? = null,
        text: String? = null,
        timestamp: Long = System.currentTimeMillis(),
        name: String? = null,
        attachment: Attachment? = null,
        isHidden: Boolean = false,
        isEncrypted: Boolean = false,
        source: MessageSource? = null,
        workflow: Workflow? = null,
        option: OptionItem? = null,
        replyText: String? = null
    ): ChatMessage {
        val builder = ChatMessage.Builder()
        var fileInfo: ChatMessage.FileInfo? = null

        if (attachment != null) {
            fileInfo = ChatMessage.FileInfo.Builder()
                .format(attachment.format)
                .fileName(attachment.name)
                .bytes(attachment.size)
                .attachment(attachment)
                .mimeType(attachment.mimeType)
                .build()
        }

        var reply: ChatMessage.Reply? = null

        // The reply carries a GraphQL mutation text with the workflow id, node id, and the chosen
        // option id or typed text.
        if (workflow != null && (option != null || replyText != null)) {
            reply = ChatMessage.Reply.Builder()
                .query("\n      \n      mutation(\$reply: WorkflowOptionSelectionReply!) {\n        optionSelectionReply(reply: \$reply){\n          state\n        }\n      }\n    ")
                .workflowId(workflow.id)
                .text(replyText)
                .optionId(option?.id)
                .nodeId(workflow.nodeId)
                .build()
        }

        builder.setMessageId(messageId)
        builder.setChatId(chatId)
        // A userId that does not parse as an Int is passed as null.
        builder.setUserId(userId?.toIntOrNull(), isFromOperator)
        builder.setText(text)
        builder.setTimestamp(timestamp)
        builder.setSender(sender)
        builder.setHidden(isHidden)
        builder.setFileInfo(fileInfo)
        builder.setReply(reply)
        builder.setEncrypted(isEncrypted)
        builder.setAutoReplyId(autoReplyId)
        builder.setSource(source)
        builder.setName(name)
        // Every message carries the department set at the moment it is built.
        builder.setDepartment(department)

        if (this.sender == "agent") {
            builder.setAgentId(agentId)
        }

        return builder.build()
    }

    private fun onUploadProgress(info: Data) {
        val fileName = info.getString("fileName")
        // A missing "progress" key reports 0.
        val progress = info.getFloat("progress", 0f)
        notifying = true
        fileListeners[fileName]?.forEach { it.get()?.onFileProgress(fileName, progress) }
        notifying = false
        flushPendingListeners()
    }

    /**
     * Applies the file listener additions and removals that were
     * deferred while the listeners were being notified
     */
    private fun flushPendingListeners() {
        // Deferred additions are applied first, then removals. notifying is already false, so each
        // call takes effect at once; cleared weak references are skipped.
        pendingListeners.forEach { it.value.get()?.let { l -> addFileListener(it.key, l) } }
        pendingListeners.clear()
        pendingRemovals.forEach { it.get()?.let { l -> removeFileListener(l) } }
        pendingRemovals.clear()
    }

    /**
     * Only the in-memory maps are cleared here. Cached file info is kept, so the same file is not
     * uploaded again.
     */
    private fun deleteMessage(message: ChatMessage) {
        // Runs after a request returns without throwing. Clearing uploadIds lets a later sendFile
        // under this name start a new upload when its uri differs from the cached one.
        val fileName = message.fileInfo?.name
        messagesById.remove(message.id)
        uploadIds.remove(fileName)
        val ids = messageIdsByFile[fileName]
        ids?.removeAll { it == message.id }
        if (ids?.isEmpty() == true) {
            messageIdsByFile.remove(fileName)
        }
    }

    /**
     * The message is cached first so it survives a failed or deferred send. trySend may then send
     * a different cached message, the current chat's first.
     */
    private fun persistAndSend(message: ChatMessage) {
        senderCache.save(message)
        trySend()
    }

    private fun trySend() {
        // Cached messages of the current chat come first; when it has none, the cache's first
        // message of any chat is taken. An empty cache ends the chain.
        val message = senderCache.findByChat(chatId) ?: senderCache.first()
        ?: return
        // When offline, or while another send is running, the picked message is saved again and a
        // network wait is started.
        if (isNetworkAvailable() && !sendingInProgress) {
            sendingInProgress = true
            launch(Dispatchers.Main) {
                try {
                    val request = MessageRequest(message)
                    val department = message.department
                    val chatId = message.chatId

                    // The message's flags choose the endpoint, checked in order: broadcast reply,
                    // new chat with department and chat id, bot answer, update of an earlier
                    // message, or a plain send to targetChatId.
                    if (message.isBroadcastReply) {
                        val response = api.replyBroadcastChatAsync(message.targetChatId, hashMapOf<String, Any>(
                            "message" to request).apply { department?.let { put("department", it) } })

                        listeners.forEach { it.get()?.onChatLoaded(response.data) }
                    } else if (message.isCreateChat) {
                        val response = api.createChatAsync(CreateChatRequest(request, department, chatId))
                        listeners.forEach { it.get()?.onChatLoaded(response.data) }
                    } else if (message.isBot) {
                        val answer = message.botAnswer ?: throw IllegalArgumentException("Bot answer is null")
                        val response = botApi.send(answer)
                        val data = response.data
                        // The local id is written into the bot response as cid so listeners can
                        // match it to the message already shown.
                        data?.cid = message.id
                        listeners.forEach { it.get()?.onMessageSent(data) }
                    } else if (message.isUpdate) {
                        val updateMessage = UpdateMessageRequest(message)
                        // A missing updateMessageId is sent as -1.
                        val response = api.updateMessageAsync(message.targetChatId, message.updateMessageId ?: -1, updateMessage)
                        val data = response.data
                        listeners.forEach { it.get()?.onMessageSent(data) }
                    } else {
                        val response = api.sendMessageAsync(message.targetChatId, request)
                        val data = response.data
                        listeners.forEach { it.get()?.onMessageSent(data) }
                    }

                    deleteMessage(message)
                } catch (e: Exception) {
                    Logger.e("HCMessagesSender", e)
                    // Bad request or not found marks the message failed and saves it. The return
                    // still runs the finally block, so the next message is tried at once, without
                    // the retry delay and without onError.
                    if (e.isBadRequestOrNotFound()) {
                        message.failed = true
                        senderCache.save(message)
                        return@launch
                    }
                    // Unauthorized or forbidden errors skip the re-save, while every other error
                    // saves the message again for a later attempt. Both report the localized
                    // message to listeners.
                    if (!e.isUnauthorizedOrForbidden()) {
                        senderCache.save(message)
                    }
                    listeners.forEach { it.get()?.onError(e.localizedMessage ?: "unknown error") }
                    // A failed attempt pauses before the next, so a saved message is not tried
                    // again at once.
                    delay(RETRY_DELAY_MILLIS)
                } finally {
                    // After every attempt, successful or not, the next cached message is pushed,
                    // the current chat's first.
                    sendingInProgress = false
                    trySend()
                }
            }
        } else {
            senderCache.save(message)
            waitForNetwork()
        }
    }

    /**
     * Only the current chat's cache is checked here; if it has nothing, other chats' cached
     * messages wait for the next trySend.
     */
    private fun resendCurrent() {
        val message = senderCache.findByChat(chatId)
                ?: return
        persistAndSend(message)
    }

    /**
     * Polls every 200 ms. When access returns, it resends the current chat's first message, then
     * cancels and clears its own job so a later outage can start a new wait.
     */
    private fun waitForNetwork() {
        if (networkJob != null) {
            return
        }

        networkJob = launch {
            startNetworkListener(pingInterval = 200) {
                resendCurrent()
                networkJob?.cancel()
                networkJob = null
            }
        }
    }

    private fun isNetworkAvailable(): Boolean {
        return context.isNetworkAvailable()
    }

    /**
     * True from enqueue until a failure, a cancel, or a successful send of a message with that
     * file name.
     */
    fun hasUpload(fileName: String?) = uploadIds[fileName] != null

    /**
     * Switching chats first prompts a send, which now prefers this chat, then shows this chat's
     * still cached messages.
     */
    fun setChatId(chatId: Int) {
        this.chatId = chatId
        trySend()

        val list = senderCache.messagesFor(chatId)
        if (list.isNotEmpty()) {
            listeners.forEach { it.get()?.onMessagesLoaded(list) }
        }
    }

    /**
     * Returns 0, 1, 2 and so on, since the value is read before the increment.
     */
    fun nextId(): Int {
        return idCounter++
    }

    /**
     * Waits initialDelay, then calls onAvailable at once if pingInterval is zero or negative.
     * Otherwise it checks the network every pingInterval ms and calls onAvailable on the first
     * check that finds access, looping while offline until its job is cancelled.
     */
    private suspend fun startNetworkListener(
        initialDelay: Long = 0,
        pingInterval: Long = 0,
        onAvailable: () -> Unit
    ) {
        coroutineScope {
            delay(initialDelay)

            if (pingInterval <= 0) {
                return@coroutineScope onAvailable()
            }

            while (true) {
                val hasAccess = isNetworkAvailable()

                if (hasAccess) {
                    Log.d("HCMessagesSender", "has network")
                    return@coroutineScope onAvailable()
                }

                delay(pingInterval)
            }
        }
    }

    /**
     * Every method has an empty default, so an implementation overrides only the events it needs.
     */
    interface MessagesListener {
        fun onMessagesLoaded(data: List<ChatMessage>) {}
        fun onMessageSent(message: NMessage?) {}
        fun onChatLoaded(chatData: NChatData) {}
        fun onError(messageCode: String) {}
    }

    /**
     * listenerId must be unique among registered listeners. onFileFinished gets byError true for
     * failed or cancelled uploads.
     */
    interface FileUploadListener {
        val listenerId: Int

        fun onFileProgress(fileName: String?, progress: Float)

        fun onFileFinished(fileName: String?, byError: Boolean)
    }

    companion object {
        /**
         * Pause after a failed send before the next trySend.
         */
        private const val RETRY_DELAY_MILLIS = 5000L
    }
}
