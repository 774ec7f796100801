/*
 * Drives the repository's realtime sockets against a local chat server and records every listener
 * callback in one list. connect saves the init data, signs in a customer, creates a chat, adds the
 * listener, subscribes the organization, customer and typing channels, and waits until the server
 * counts subscribers on all three. Tests then trigger events from the server's state and poll the
 * list for the matching callback. stop disconnects the sockets before the server shuts down.
 */
package app.socket

import app.di.SyneVikKoinController
import chatserver.ChatServer
import chatserver.ChatState
import com.synevik.library.repository.Repository
import com.synevik.library.repository.models.local.InitModel
import com.synevik.library.repository.models.remote.chats.chat_list_item.NCustomer
import com.synevik.library.repository.models.remote.customer.NDeviceOut
import com.synevik.library.repository.models.remote.messages.NMessage
import com.synevik.library.repository.models.socket.new_api.SUnreadChatsCount
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The SDK's realtime side, SocketRepository as Repository starts it, against the chat server stand-in. */
@RunWith(RobolectricTestRunner::class)
class SocketRepositoryTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own freshly started server.
     */
    private val server = ChatServer().start()
    private val state = server.state
    /**
     * Taken from the dependency container started on the Robolectric application.
     */
    private val repository: Repository = SyneVikKoinController.start(RuntimeEnvironment.getApplication()).get()
    /**
     * Callbacks add events while the test thread reads them, and a copy-on-write list gives each
     * read a consistent snapshot.
     */
    private val events = CopyOnWriteArrayList<Any>()
    private val listener = object : SocketRepository.SocketListener {
        override fun onMessageAdded(message: NMessage) { events.add(message) }
        override fun onUnreadChatsCount(data: SUnreadChatsCount) { events.add(data) }
        override fun onMessagesRead(chatId: Int, messagesIds: List<Int>) { events.add(chatId to messagesIds) }
        override fun onTypingChanged(typingItem: NCustomer) { events.add(typingItem) }
    }

    @After
    fun stop() {
        repository.disconnectFromSocket()
        server.stop()
    }

    /** Signs a customer in with a chat, and connects the sockets as the SDK's view models do. */
    private fun connect(): ChatState.Chat {
        // runBlocking waits for the suspending init, sign-in and chat creation to finish before
        // the sockets are subscribed.
        val chat = runBlocking {
            repository.saveInitData(InitModel(ChatState.ORGANIZATION, ChatState.APPLICATION, ChatState.SECRET))
            repository.updateUser(NDeviceOut(userId = "cook-1", name = "Ann"), false)
            // The chat belongs to the customer just signed in, found through currentCustomerId,
            // and opens with one customer message.
            state.createChat(state.customers.getValue(repository.currentCustomerId!!), null, mapOf("text" to "Table 4?"))
        }
        repository.socketRepository.addListener(listener)
        repository.subscribeOrganizationSocket()
        repository.subscribeSocket()
        repository.socketRepository.subscribeTypingInsight(chat.id)
        // Subscribing completes asynchronously, so an event posted before the server counts each
        // subscriber could be missed.
        await { subscribed(chat).all { server.sockets.subscribers(it) > 0 } }
        return chat
    }

    /**
     * The channels as the server names them: this customer's messages, the organization's agent
     * changes, and typing for this chat.
     */
    private fun subscribed(chat: ChatState.Chat) =
        listOf("message[kds][${chat.customer}].changed", "agent[kds].changed", "typingInsight[kds][${chat.id}]")

    private fun await(condition: () -> Boolean) {
        // Each wait gets five seconds, checked every 20 ms. After that, check fails with an
        // IllegalStateException.
        val end = System.currentTimeMillis() + 5_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    @Test
    fun agentMessageArrivesAndRaisesTheUnreadCount() {
        val chat = connect()

        state.postAgentMessage(chat.id, 4, "On its way")

        // The message and the count arrive as separate callbacks and are awaited separately, so
        // either one may come first.
        await { events.any { it is NMessage && it.text == "On its way" && it.chat == chat.id } }
        await { events.any { it is SUnreadChatsCount && it.count == 1 } }
    }

    @Test
    fun messagesReadByTheAgentArriveInOneBatch() {
        val chat = connect()
        // Adds a second customer message, so the read batch should carry two ids.
        val second = state.addMessage(chat, "customer", null, "And table 5?")

        state.readChat(chat, byAgent = true)

        await { events.any { it is Pair<*, *> } }
        // Expects exactly one read callback, listing both ids in the order they were added.
        assertEquals(listOf(chat.id to listOf(chat.messages.first().id, second.id)), events.filterIsInstance<Pair<*, *>>())
    }

    @Test
    fun agentTypingArrives() {
        val chat = connect()

        state.agentTyping(chat, 4, "Checking")

        // The typing callback carries the agent's profile as an NCustomer, matched here by the
        // name the server gives agent 4.
        await { events.any { it is NCustomer && it.name == "Maya Reed" } }
    }

    @Test
    fun noEventArrivesAfterDisconnect() {
        val chat = connect()

        repository.disconnectFromSocket()
        // Waits until the server has dropped all three subscriptions, so the posts below cannot
        // race a late unsubscribe.
        await { subscribed(chat).all { server.sockets.subscribers(it) == 0 } }
        state.postAgentMessage(chat.id, 4, "Still there?")
        state.agentTyping(chat, 4, "Hello?")

        // An absence cannot be awaited, so the test allows a fixed 200 ms and counts only message
        // and typing events.
        Thread.sleep(200)
        assertTrue(events.filter { it is NMessage || it is NCustomer }.isEmpty())
    }
}
