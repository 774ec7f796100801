package chat.draft

import androidx.lifecycle.LiveData
import app.draft.DDraftMessage
import records.ChatRecord
import chat.storage.RoomRepository

/**
 * Manages chat draft messages and article ratings on top of [RoomRepository], passing the current draft id along.
 */
internal class ChatDraftManager(
    private val roomRepository: RoomRepository,
) {
    /**
     * Stays -1 until setDraftId is called; saveRating, countRatings and loadRating are all
     * scoped by it.
     */
    private var draftId: Int = -1

    fun loadDraft(): LiveData<DDraftMessage> = roomRepository.drafts

    suspend fun saveRating(record: ChatRecord) {
        // Overwrites the caller's draft id on the passed record before storing it.
        record.setDraftId(draftId)
        roomRepository.saveRating(record)
    }

    fun setDraftId(sessionId: Int) {
        draftId = sessionId
    }

    suspend fun countRatings(articleId: Int): Int {
        return roomRepository.countRatings(articleId, draftId)
    }

    suspend fun getDraft(chatId: Int): DDraftMessage? {
        return roomRepository.loadDraft(chatId)
    }

    suspend fun saveDraft(chatId: Int, text: String) {
        roomRepository.saveDraft(chatId, text)
    }

    suspend fun loadRating(articleId: Int): ChatRecord? {
        return roomRepository.loadRating(articleId, draftId)
    }

    /**
     * Deletes the draft message stored for [chatId], if there is one.
     */
    suspend fun removeDraft(chatId: Int) {
        // Deletes a DDraftMessage row; ChatRecord rows stored by saveRating are untouched.
        roomRepository.removeDraftMessage(chatId)
    }
}
