/*
 * Checks the chat-list mapper and ChatDraftManager against a database built on the Robolectric
 * application. The anonymous ChatRepository passes only loadDraftMessage through to the draft
 * manager, so the mapper's draft field comes from the same store the test writes to. Each instance
 * opens its own database, which is closed after the test.
 */
package com.synevik.library.repository.models.mappers

import chat.draft.ChatDraftManager
import chat.storage.RoomRepository
import com.synevik.library.repository.models.mappers.articles.rating.DRatingHistoryMapper
import com.synevik.library.repository.models.mappers.chat.NChatDataListToChatItemsListMapper
import com.synevik.library.repository.models.remote.chats.chat_list_item.NChatsResponse
import com.synevik.library.repository.models.remote.knowledge_base.rating.NRatingData
import com.synevik.library.repository.storage.database.HcSdkDatabase
import data.ChatRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ChatsAndDraftsTest {

    private val database = HcSdkDatabase.getDatabase(RuntimeEnvironment.getApplication(), true)
    private val drafts = ChatDraftManager(RoomRepository(database))

    /** Drafts reach the chat mappers the way Repository hands them on. */
    private val chatRepository = object : ChatRepository {
        override suspend fun loadDraftMessage(chatId: Int) = drafts.getDraft(chatId)?.text
    }

    @After
    fun close() = database.close()

    @Test
    fun chatListPageBecomesChatsWithUnreadCountsAndLastMessage() = runBlocking {
        // Only chat 2 gets a draft, so the open chat carries "see you" and the closed chat's draft
        // stays null.
        drafts.saveDraft(2, "see you")
        val page = sdkGson.fromJson("""{"data": [
            {"id": 1, "status": 5, "unreadMessagesCount": 3, "lastMessageAt": 1714558500000,
             "customer": {"id": 7, "name": "Ann", "online": true}, "communicatedAgents": [4, 9],
             "lastMessage": {"id": 30, "chat": 1, "from": "agent", "text": "Your order is ready"}},
            {"id": 2, "status": 1, "customer": {"id": 7, "generatedName": "Guest 7"}}
        ]}""", NChatsResponse::class.java)

        // Destructuring relies on the mapper keeping the response order, chat 1 then chat 2;
        // status 5 comes out closed and status 1 open, as the asserts show.
        val (closed, open) = NChatDataListToChatItemsListMapper(chatRepository).map(page.data)

        assertEquals(3, closed.unreadCount)
        assertEquals("Your order is ready", closed.lastMessage!!.text)
        assertEquals(1714558500000, closed.lastActivity)
        assertTrue(closed.isClosed)
        assertTrue(closed.isCustomerOnline)
        assertEquals("Ann", closed.customer.name)
        // The communicatedAgents list [4, 9] becomes a set.
        assertEquals(setOf(4, 9), closed.agents)
        assertNull(closed.draft)

        // Where fields are absent, the count defaults to 0, lastMessage stays null, and the
        // customer's name falls back to generatedName.
        assertEquals(0, open.unreadCount)
        assertNull(open.lastMessage)
        assertFalse(open.isClosed)
        assertEquals("Guest 7", open.customer.name)
        assertEquals("see you", open.draft)
    }

    @Test
    fun articleRatingKeepsItsServerIdPerCustomer() = runBlocking {
        // setDraftId scopes stored ratings. Under 42 the record for article 3 keeps server id 9
        // and takes rating 1 from the type field; under 43 the same article has no record.
        drafts.setDraftId(42)
        drafts.saveRating(DRatingHistoryMapper().mapRatingHistory(NRatingData(id = 9, article = 3, type = 1)))

        val record = drafts.loadRating(3)!!
        assertEquals(9, record.id)
        assertEquals(1, record.rating)
        assertEquals(1, drafts.countRatings(3))

        // Another customer has not rated the article.
        drafts.setDraftId(43)
        assertNull(drafts.loadRating(3))
    }
}
