/*
 * Room DAO that reads, saves and deletes draft_messages rows; the LiveData from observeDraft emits
 * again whenever the table changes.
 */
package com.synevik.library.repository.storage.database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import app.draft.DDraftMessage;

/** The draft texts of chats, one per chat. */
@Dao
public interface DraftMessagesDao {
    /** The draft saved last. */
    @Query("SELECT * FROM draft_messages ORDER BY timestamp DESC LIMIT 1")
    LiveData<DDraftMessage> observeDraft();

    /**
     * Runs synchronously and returns null when the chat has no draft.
     */
    @Query("SELECT * FROM draft_messages WHERE chatId = :chatId")
    DDraftMessage getDraft(int chatId);

    /**
     * REPLACE lets a later save overwrite the row with the same key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(DDraftMessage draft);

    @Delete
    void delete(DDraftMessage draft);
}
