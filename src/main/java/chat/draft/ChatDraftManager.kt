package chat.draft

import androidx.lifecycle.LiveData
import app.draft.DDraftMessage
import records.ChatRecord
import chat.storage.RoomRepository

/**
 * Manages chat draft messages on top of [RoomRepository], passing the current draft id along.
 */
internal class ChatDraftManager(
    private val roomRepository: RoomRepository,
) {
    /**
     * Stays -1 until setDraftId is called; saveDraft, countDrafts and loadDraftMessage are all
     * scoped by it.
     */
    private var draftId: Int = -1

    fun loadDraft(): LiveData<DDraftMessage> = roomRepository.chats

    suspend fun saveDraft(record: ChatRecord) {
        // Overwrites the caller's draft id on the passed record before storing it.
        record.setDraftId(draftId)
        roomRepository.saveDraftMessage(record)
    }

    fun setDraftId(sessionId: Int) {
        draftId = sessionId
    }

    suspend fun countDrafts(articleId: Int): Int {
        return roomRepository.countDrafts(articleId, draftId)
    }

    suspend fun getChat(chatId: Int): DDraftMessage? {
        return roomRepository.loadChat(chatId)
    }

    suspend fun saveChat(chatId: Int, text: String) {
        roomRepository.saveChat(chatId, text)
    }

    suspend fun loadDraftMessage(articleId: Int): ChatRecord? {
        return roomRepository.loadDraftMessage(articleId, draftId)
    }

    /**
     * Deletes the draft message stored for [chatId], if there is one.
     */
    suspend fun removeDraft(chatId: Int) {
        // Deletes a DDraftMessage row; ChatRecord rows stored by saveDraft are untouched.
        roomRepository.removeDraftMessage(chatId)
    }
}
