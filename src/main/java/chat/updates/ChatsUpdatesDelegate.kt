/*
 * Groups chat updates by chat id on the main thread. Each update launches a coroutine that finds
 * or builds a ChatUpdateTask for the id, merges the chat into it, and posts it with a 500 ms
 * delay. When the task runs, the listener gets onChatAdded for ids missing from knownChatIds, and
 * the id is then recorded, or onChatUpdated otherwise. The task is then dropped from the table.
 * addKnownChats and clearKnownChats decide which ids count as known.
 */
package chat.updates

import android.os.Handler
import android.os.Looper
import android.util.SparseArray
import chat.Chat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import chat.ChatMessage
import kotlin.coroutines.CoroutineContext

internal class ChatsUpdatesDelegate(
    private val listener: Listener,
) : CoroutineScope {

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main

    /**
     * Holds ids reported through onChatAdded or passed to addKnownChats; isNew checks membership
     * here.
     */
    private val knownChatIds by lazy { mutableSetOf<Int>() }

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Holds the pending task per chat id; while an entry exists, further updates merge into it
     * instead of reloading the chat.
     */
    private val timeoutTasks = SparseArray<ChatUpdateTask>()

    interface Listener {
        fun onChatAdded(chat: Chat)
        fun onChatUpdated(chat: Chat)
        fun onChatChanged(chat: Chat)

        suspend fun loadChat(id: Int): Chat?
    }

    @Synchronized
    fun dispatchChatUpdate(chat: Chat) {
        if (chat.isNew()) {
            handleNewChat(chat)
        } else {
            handleExistingChat(chat)
        }
    }

    private fun handleNewChat(chat: Chat) {
        handleChatUpdate(chat)
    }

    private fun handleExistingChat(chat: Chat) {
        handleChatUpdate(chat)
    }

    /**
     * The id comes from chat first, then chatWithMessage; with neither, nothing is launched.
     */
    private fun handleChatUpdate(chat: Chat? = null, chatWithMessage: Chat? = null) {
        val chatId = chat?.id
            ?: chatWithMessage?.id
            ?: return

        launch {
            // One task per chat id: updates before it fires fold into it; otherwise the chat is
            // reloaded, falling back to the passed chat. A task another update made while this
            // one reloaded is the one it folds into.
            val task = timeoutTasks.get(chatId)
                ?: (listener.loadChat(chatId) ?: chat)?.let { targetChat ->
                    timeoutTasks.get(chatId) ?: ChatUpdateTask(targetChat) { chatUpdateInfo ->
                        val isNew = chatUpdateInfo.isNew()

                        // knownChatIds is checked when the task runs, so an id added through
                        // addKnownChats before then is reported as updated.
                        if (isNew) {
                            listener.onChatAdded(chatUpdateInfo)
                            knownChatIds.add(chatUpdateInfo.id)
                        } else {
                            listener.onChatUpdated(chatUpdateInfo)
                        }

                        // Cancels any further queued posts of this task and frees the slot, so the
                        // next update for the id reloads the chat.
                        handler.removeCallbacks(timeoutTasks.get(targetChat.id))
                        timeoutTasks.remove(targetChat.id)
                    }
                }

            if (chat != null) {
                task?.updateChat(chat)
            } else {
                val message = chatWithMessage?.lastMessage
                if (message != null && task != null) {
                    task.dispatchMessage(message)
                }
            }

            timeoutTasks.put(chatId, task)
            // A post happens on every update, so two updates 200 ms apart queue the task twice;
            // the first run cancels the second through removeCallbacks.
            handler.postDelayed(task ?: return@launch, UPDATE_TIMEOUT_MILLIS)
        }
    }

    // True while the chat id has not been recorded in knownChatIds yet.
    private fun Chat.isNew(): Boolean = id !in knownChatIds

    fun clearKnownChats() {
        knownChatIds.clear()
    }

    fun addKnownChats(chatsId: List<Int>) {
        knownChatIds += chatsId
    }

    @Synchronized
    fun notifyChatChanged(chat: Chat) {
        listener.onChatChanged(chat)
    }

    inner class ChatUpdateTask(
        private var chat: Chat,
        private val onMessageOrTimeOut: (Chat) -> Unit,
    ) : Runnable {

        fun updateChat(chat: Chat) {
            // The held chat is replaced by the result of Chat's plus operator.
            this.chat += chat
        }

        fun dispatchMessage(message: ChatMessage) {
            chat.addMessage(message)
        }

        /**
         * Runs on the handler bound to the main looper.
         */
        override fun run() {
            onMessageOrTimeOut(chat)
        }
    }

    companion object {

        /**
         * The delay after each update before a posted task runs.
         */
        private const val UPDATE_TIMEOUT_MILLIS = 500L
    }
}
