/*
 * Backs the chats list screen. Chat pages are loaded through the repository, and socket events are
 * listened to from construction until onCleared. The first page goes to loadingState and later
 * pages go to chats. Each load resets or extends the set of chat ids that ChatsUpdatesDelegate
 * knows. Socket events about chats and messages go through the delegate, which calls back
 * onChatAdded or onChatUpdated with a Chat; those callbacks, and deletions, post a code and the
 * chat to chatsUpdates. The unread count comes from the first page and is then overwritten by
 * socket counts.
 */
package chat.updates

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.draft.DDraftMessage
import app.model.ChatUser
import app.socket.SocketRepository
import chat.Chat
import com.synevik.library.core.options.HCOptions
import com.synevik.library.repository.Repository
import com.synevik.library.repository.models.LoadingState
import com.synevik.library.repository.models.mappers.chat.NChatDataToChatInfoMapper
import com.synevik.library.repository.models.mappers.messages.NMessageToMessageItemMapper
import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatData
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.repository.models.socket.new_api.SChatChanged
import com.synevik.library.repository.models.socket.new_api.SUnreadChatsCount
import com.synevik.library.repository.models.socket.new_api.onliner.SUserChanged
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ui.base.BaseViewModel

/**
 * The chats list: pages of the customer's chats (the first in loadingState, the next ones in
 * chats), and the chats the socket reports added or changed, folded per chat by
 * ChatsUpdatesDelegate and handed on in chatsUpdates (0 added, 1 updated, 2 removed).
 */
internal class ChatsViewModel(context: Context, repository: Repository) : BaseViewModel(context, repository),
    ChatsUpdatesDelegate.Listener, SocketRepository.SocketListener {

    val chatsUpdates = MutableLiveData<Pair<Int, Chat>>()
    val loadingState = MutableLiveData<LoadingState<List<Chat>>>()
    val chats = MutableLiveData<LoadingState<List<Chat>>>()
    val refresh = MutableLiveData<Boolean>()
    val draftMessage: LiveData<DDraftMessage> = repository.getDraftMessagesLiveData()

    val config: HCOptions get() = options

    private val updatesDelegate = ChatsUpdatesDelegate(this)
    private var pageJob: Job? = null
    /**
     * Set when a page comes back short. Once set, later scroll requests are ignored until page 0
     * loads again.
     */
    private var lastPage = false
    /**
     * Number of chats with unread messages. It is counted from page 0 and replaced by
     * onUnreadChatsCount.
     */
    private var unreadChats = 0

    init {
        repository.socketRepository.addListener(this)
    }

    fun onViewCreated() = loadPage(0)

    fun onScrolledTo(page: Int) {
        // Page 0 always loads through onViewCreated, whatever lastPage says.
        if (!lastPage) loadPage(page)
    }

    /** A page still loading when the list stops is dropped; scrolling asks for it again. */
    fun onStop() {
        pageJob?.cancel()
    }

    private fun loadPage(page: Int) {
        val state = if (page == 0) loadingState else chats
        // Only one page request runs at a time: a new request cancels the one before it.
        pageJob?.cancel()
        pageJob = launch {
            state.value = LoadingState.Loading
            state.value = try {
                val list = repository.getChatsPage(pageNumber = page, pageSize = PAGE_SIZE)
                // Example: 13 chats with a page size of 20 marks the last page. Exactly 20 does
                // not, so one more, possibly empty, page is asked for.
                lastPage = list.size < PAGE_SIZE
                if (page == 0) {
                    // Page 0 replaces the list, so the ids known from earlier pages are forgotten
                    // before the new ones are added.
                    updatesDelegate.clearKnownChats()
                    unreadChats = list.count { it.unreadCount > 0 }
                }
                updatesDelegate.addKnownChats(list.map { it.id })
                LoadingState.Loaded(list)
            } catch (e: Exception) {
                // Cancellation is rethrown, so a cancelled load never shows up as an Error state.
                if (e is kotlinx.coroutines.CancellationException) throw e
                LoadingState.Error(e)
            }
        }
    }

    fun getSupportTeamName(): String? = repository.supportTeamName

    fun isOnline(supportId: Int): Boolean = repository.getAgent(supportId)?.isOnline == true

    fun currentUser(): ChatUser? = repository.getMyself()

    /**
     * Falls back to the agent returned for a null id. If that is also null, the !! throws.
     */
    fun chatUser(supportId: Int?): ChatUser = getAgentOrDefault(supportId) ?: getAgentOrDefault(null)!!

    fun unreadCount(): Int = unreadChats

    override fun onChatAdded(chat: Chat) {
        chatsUpdates.value = 0 to chat
    }

    override fun onChatUpdated(chat: Chat) {
        chatsUpdates.value = 1 to chat
    }

    /**
     * Reports the same code, 1, as onChatUpdated.
     */
    override fun onChatChanged(chat: Chat) {
        chatsUpdates.value = 1 to chat
    }

    /**
     * Any failure while loading is reported to the delegate as null instead of being thrown.
     */
    override suspend fun loadChat(id: Int): Chat? = try {
        repository.loadChat(id, false)
    } catch (e: Exception) {
        null
    }

    // Socket events arrive off the main thread: each is handed to the delegate on it.
    override fun onChatAdded(new: NChatData) {
        launch { updatesDelegate.dispatchChatUpdate(NChatDataToChatInfoMapper(repository).map(new)) }
    }

    override fun onChatChanged(changed: SChatChanged) {
        launch { updatesDelegate.dispatchChatUpdate(Chat(changed.id)) }
    }

    override fun onChatDeleted(deleted: NChatData) {
        // Deletions skip the delegate and go straight out as code 2 with a Chat holding only the
        // id.
        launch { chatsUpdates.value = 2 to Chat(deleted.id) }
    }

    override fun onMessageAdded(message: NMessage) {
        // Messages whose chat id is not positive do not belong to a chat in the list, so they are
        // dropped.
        if (message.chat <= 0) return
        launch {
            updatesDelegate.dispatchChatUpdate(
                Chat(message.chat, lastMessage = NMessageToMessageItemMapper().map(message))
            )
        }
    }

    override fun onUnreadChatsCount(data: SUnreadChatsCount) {
        // The socket's count replaces the one counted from page 0.
        unreadChats = data.count
    }

    override fun onUserChanged(userChangedData: SUserChanged) {
        // Changes the online flag on the repository's cached agent, which isOnline reads. An
        // unknown agent is ignored.
        repository.getAgent(userChangedData.id)?.isOnline = userChangedData.isOnline
    }

    override fun onCleared() {
        // Unregisters from the socket, which was registered in init, so no events reach a cleared
        // model.
        repository.socketRepository.removeListener(this)
        super.onCleared()
    }

    private companion object {
        const val PAGE_SIZE = 20
    }
}
