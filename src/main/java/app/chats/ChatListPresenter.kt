/*
 * Backs the chat list screen. It registers itself as a socket listener when constructed and
 * removes itself in onCleared. Unread counts pushed over the socket and counts loaded on demand
 * both land in unreadCountLive. ScreenMode turns the chat type settings into a layout, and
 * createState decides which chat, if any, opens first.
 */
package app.chats

import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.socket.SocketRepository
import com.synevik.library.repository.Repository
import com.synevik.library.repository.models.socket.new_api.SUnreadChatsCount
import kotlinx.coroutines.launch
import ui.base.BaseViewModel

/** The SDK main screen's presenter: its mode, the chat it opens first and the unread badge. */
class ChatListPresenter(context: Context, repository: Repository) : BaseViewModel(context, repository),
    SocketRepository.SocketListener {

    /** How the main screen offers the chats and the knowledge base. */
    enum class ScreenMode {
        CHAT_ONLY, KB_ONLY, CHAT_FIRST, KB_FIRST;

        companion object {
            /**
             * The application's chat type: 1 the knowledge base only, 2 both, on the tab
             * defaultChatTab names (0 the chats), anything else the chats only.
             */
            fun from(chatType: Int, defaultChatTab: Int): ScreenMode = when (chatType) {
                1 -> KB_ONLY
                // For example, from(2, 1) gives KB_FIRST, from(2, 0) gives CHAT_FIRST, and from(5,
                // 0) gives CHAT_ONLY.
                2 -> if (defaultChatTab == 0) CHAT_FIRST else KB_FIRST
                else -> CHAT_ONLY
            }
        }
    }

    /**
     * What the screen opens: the chats list when the customer has chats, and the chat chatId names
     * when there is one.
     */
    class ScreenState(val isShowChats: Boolean, val chatId: Int?, val isBroadcast: Boolean) {
        val hasChatId: Boolean get() = chatId != null
    }

    /**
     * The socket callback writes this with postValue, so an update from any thread reaches the
     * badge.
     */
    val unreadCountLive = MutableLiveData<Int>()

    init {
        // This is paired with removeListener in onCleared, so the presenter listens only for as
        // long as it lives.
        repository.socketRepository.addListener(this)
    }

    fun subscribeSocket() = repository.subscribeSocket()

    fun loadUnreadChatsCount() {
        launch {
            try {
                // A null count from the repository is shown as 0.
                unreadCountLive.value = repository.getUnreadChatsCount() ?: 0
            } catch (e: Exception) {
                // the badge keeps its count
            }
        }
    }

    override fun onUnreadChatsCount(data: SUnreadChatsCount) {
        unreadCountLive.postValue(data.count)
    }

    /**
     * A chat asked for by id opens; without one, the chat the screen was closed on (last screen
     * "HcChatFragment") opens again.
     */
    fun createState(id: Int?, isBroadcast: Boolean?): ScreenState {
        // Reopening needs two things: no requested id, and the chat screen as the last screen
        // shown.
        val reopen = id == null && repository.lastScreenTag == "HcChatFragment"
        // A requested id always wins. A stored id is used only when reopening and only if it is
        // positive. For example, createState(null, null) with stored id 7 gives 7, and with stored
        // id 0 gives null.
        val chatId = id ?: repository.lastChatId?.takeIf { reopen && it > 0 }
        // With a requested id, a null isBroadcast counts as false. A reopened chat takes the
        // stored flag, and with no chat at all the result is false.
        val broadcast = if (id != null) isBroadcast == true else chatId != null && repository.isLastChatIsBroadcast
        return ScreenState(hasCustomerChats(), chatId, broadcast)
    }

    override fun onCleared() {
        repository.socketRepository.removeListener(this)
        super.onCleared()
    }
}
