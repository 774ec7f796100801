package chat.storage

import androidx.lifecycle.LiveData
import com.synevik.library.repository.storage.database.HcSdkDatabase
import app.draft.DDraftMessage
import records.ChatRecord

internal class RoomRepository(private val database: HcSdkDatabase) {

    /**
     * Each access calls observeDraft again rather than reusing one LiveData.
     */
    val chats: LiveData<DDraftMessage> get() = database.draftMessagesDao().observeDraft()

    suspend fun loadDraftMessage(articleId: Int, draftId: Int) = database.chatRecordsDao().get(articleId, draftId)

    suspend fun loadChat(chatId: Int) = database.draftMessagesDao().getDraft(chatId)

    suspend fun saveChat(chatId: Int, text: String) {
        database.draftMessagesDao().insert(DDraftMessage(chatId, text))
    }

    suspend fun saveDraftMessage(record: ChatRecord) {
        database.chatRecordsDao().insert(record)
    }

    suspend fun countDrafts(articleId: Int, draftId: Int) = database.chatRecordsDao().count(articleId, draftId)

    suspend fun removeDraftMessage(chatId: Int) {
        // Looks the draft up first; when none is stored, nothing is deleted.
        loadChat(chatId)?.let {
            database.draftMessagesDao().delete(it)
        }
    }
}
