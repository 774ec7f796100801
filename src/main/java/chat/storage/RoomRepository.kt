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

    suspend fun loadDraftMessage(i: Int, i1: Int) = database.chatRecordsDao().get(i, i1)

    suspend fun loadChat(i: Int) = database.draftMessagesDao().getDraft(i)

    suspend fun saveChat(i: Int, s: String) {
        database.draftMessagesDao().insert(DDraftMessage(i, s))
    }

    suspend fun saveDraftMessage(record: ChatRecord) {
        database.chatRecordsDao().insert(record)
    }

    suspend fun countDrafts(i: Int, i1: Int) = database.chatRecordsDao().count(i, i1)

    suspend fun removeDraftMessage(chatId: Int) {
        // Looks the draft up first; when none is stored, nothing is deleted.
        loadChat(chatId)?.let {
            database.draftMessagesDao().delete(it)
        }
    }
}
