/*
 * Room entity keyed by articleId and draftId together; draftId lies outside the constructor and
 * stays -1 until setDraftId sets it.
 */
package records

import androidx.room.Entity

/**
 * A knowledge-base article's rating kept on the device: the server's rating id, the article, the
 * rating given, and the customer it belongs to (draftId).
 */
@Entity(tableName = "chat_records", primaryKeys = ["articleId", "draftId"])
class ChatRecord(val id: Int, val articleId: Int, val rating: Int?) {
    @JvmField
    var draftId: Int = -1

    fun setDraftId(draftId: Int) {
        this.draftId = draftId
    }
}
