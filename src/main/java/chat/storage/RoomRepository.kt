/*
 * Stores draft messages, keyed by chat id, and chat records, keyed by article id plus draft id,
 * through the database's two DAOs. Reads, counts and inserts go straight to the DAO, and removal
 * looks up the stored draft before deleting it.
 */
package chat.storage

import androidx.lifecycle.LiveData
import com.synevik.library.repository.storage.database.HcSdkDatabase
import app.draft.DDraftMessage
import records.ChatRecord

internal class RoomRepository(private val database: HcSdkDatabase) {

    val drafts: LiveData<DDraftMessage> get() = database.draftMessagesDao().observeDraft()

    suspend fun loadRating(articleId: Int, draftId: Int) = database.chatRecordsDao().get(articleId, draftId)

    suspend fun loadDraft(chatId: Int) = database.draftMessagesDao().getDraft(chatId)

    suspend fun saveDraft(chatId: Int, text: String) {
        database.draftMessagesDao().insert(DDraftMessage(chatId, text))
    }

    suspend fun saveRating(record: ChatRecord) {
        database.chatRecordsDao().insert(record)
    }

    suspend fun countRatings(articleId: Int, draftId: Int) = database.chatRecordsDao().count(articleId, draftId)

    /**
     * The DAO delete takes the stored entity, so the draft is loaded first; a chat without a draft
     * is left as it is.
     */
    suspend fun removeDraftMessage(chatId: Int) {
        loadDraft(chatId)?.let {
            database.draftMessagesDao().delete(it)
        }
    }
}
