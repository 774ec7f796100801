/*
 * Drives Repository, as resolved from the SDK's container, against a ChatServer that each test
 * starts and whose ChatState it both seeds and inspects. Every test calls signIn first, because
 * customer() reads currentCustomerId and throws until sign-in has set it. Tests then mix direct
 * state changes, such as new chats, agent messages and cleared sessions, with Repository calls,
 * and assert on both sides. JUnit builds a new instance per test, so each test gets its own server
 * and its own container start.
 */
package com.synevik.library.repository

import app.chats.ChatListPresenter
import app.di.SyneVikKoinController
import chatserver.ChatServer
import chatserver.ChatState
import com.synevik.library.repository.models.local.InitModel
import com.synevik.library.repository.models.remote.customer.NDeviceOut
import knowledgebase.KbSearchItem
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Repository's jobs, as the SDK's container builds it, against the chat server stand-in. */
@RunWith(RobolectricTestRunner::class)
class RepositoryTest {

    /**
     * Fields start in order, so the server is running before the container builds Repository;
     * stop() shuts it after every test.
     */
    private val server = ChatServer().start()
    private val state = server.state
    private val repository: Repository = SyneVikKoinController.start(RuntimeEnvironment.getApplication()).get()

    @After
    fun stop() = server.stop()

    /**
     * The init keys must be saved before updateUser registers the device under them. Calling this
     * again with another name updates the same customer, as the first test's device count of 1
     * shows.
     */
    private suspend fun signIn(name: String = "Ann") {
        repository.saveInitData(InitModel(ChatState.ORGANIZATION, ChatState.APPLICATION, ChatState.SECRET))
        repository.updateUser(NDeviceOut(userId = "cook-1", name = name), false)
    }

    private fun customer() = state.customers.getValue(repository.currentCustomerId!!)

    @Test
    fun registeredUserReadsTheApplicationAndItsChats() = runBlocking {
        signIn()
        repository.loadApplicationData()
        val chat = state.createChat(customer(), null, mapOf("text" to "The printer is offline"))
        state.postAgentMessage(chat.id, 4, "Restart it please")

        val chats = repository.getChatsPage(pageNumber = 0)
        // Both pages are read before the second sign-in, so they reflect the first one.
        val messages = repository.loadMessagesPage(chat.id, pageNumber = 0, latestMessageId = null, isArchived = false)
        // Signing in again with a new name renames the existing customer and adds no device, as
        // the last two asserts check.
        signIn(name = "Ann Lee")

        assertEquals("Kitchen support", repository.supportTeamName)
        assertEquals(ChatListPresenter.ScreenMode.CHAT_FIRST, repository.chatViewType)
        assertEquals("Maya Reed", repository.getAgent(4)!!.name)
        assertEquals(listOf(chat.id), chats.map { it.id })
        assertEquals("Restart it please", chats.single().lastMessage!!.text)
        // Messages come newest first: the agent reply, posted after the opening text, leads the
        // page.
        assertEquals(listOf("Restart it please", "The printer is offline"), messages.messages.map { it.text })
        assertEquals(1, state.devices.size)
        assertEquals("Ann Lee", customer().name)
    }

    @Test
    fun chatIsEndedAndRated() = runBlocking {
        signIn()
        val chat = state.createChat(customer(), null, mapOf("text" to "Thanks"))

        // The chat is ended before it is rated; the score is read back from the server's chat
        // record, not from Repository.
        repository.endChat(chat.id)
        repository.rateChat(chat.id, 5)
        assertTrue(repository.loadChat(chat.id, isArchived = false).isClosed)
        assertEquals(5, chat.rating)
    }

    @Test
    fun knowledgeBaseArticleIsReadAndRated() = runBlocking {
        signIn()
        val category = repository.getKbCategories().single()
        val summary = category.sections.single().articles.first()

        val article = repository.getTalneVik(summary.id)
        // Rating the same article twice leaves one server rating whose type is the later value, 2,
        // and a fresh fetch of the article reports 2.
        assertTrue(repository.rateArticle(summary.id, 1))
        assertTrue(repository.rateArticle(summary.id, 2))

        assertEquals("Connect the display", article.title)
        assertEquals(2, repository.getTalneVik(summary.id).rating)
        assertEquals(2, state.ratings.values.single().type)
        assertEquals(
            listOf(KbSearchItem.ArticleSearchItem(summary)),
            repository.searchKb("display")
        )
    }

    @Test
    fun refusedSessionIsRenewedForTheSameCustomer() = runBlocking {
        signIn()
        val chat = state.createChat(customer(), null, mapOf("text" to "Hello"))
        state.postAgentMessage(chat.id, 4, "Hi")
        // Clearing the server's sessions makes the next call be refused, so an unread count of 1
        // shows Repository got a new session for the same customer.
        state.sessions.clear()

        assertEquals(1, repository.getUnreadChatsCount())
    }

    @Test
    fun chatDraftIsKeptUntilRemoved() = runBlocking {
        signIn()
        val chat = state.createChat(customer(), null, mapOf("text" to "Hello"))

        // The draft shows both on the chat's row in the chats page and through loadDraftMessage,
        // until removeDraftMessage makes the lookup return null.
        repository.saveDraftMessage(chat.id, "The fryer is")
        assertEquals("The fryer is", repository.getChatsPage(pageNumber = 0).single().draft)
        assertEquals("The fryer is", repository.loadDraftMessage(chat.id))

        repository.removeDraftMessage(chat.id)
        assertNull(repository.loadDraftMessage(chat.id))
    }
}
