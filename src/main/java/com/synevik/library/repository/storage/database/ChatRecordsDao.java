/*
 * Room DAO for chat_records rows, each looked up by the pair of articleId and draftId.
 */
package com.synevik.library.repository.storage.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import records.ChatRecord;

/** Article ratings by article and customer. */
@Dao
public interface ChatRecordsDao {
    @Query("SELECT * FROM chat_records WHERE articleId = :articleId AND draftId = :draftId")
    ChatRecord get(int articleId, int draftId);

    /**
     * REPLACE overwrites a row whose key clashes, so saving again updates it instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ChatRecord record);

    @Query("SELECT COUNT(*) FROM chat_records WHERE articleId = :articleId AND draftId = :draftId")
    int count(int articleId, int draftId);
}
