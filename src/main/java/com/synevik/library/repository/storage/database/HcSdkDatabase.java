/*
 * Declares the Room database holding drafts and chat records, hands out a DAO for each, and builds
 * either a file-backed or an in-memory instance.
 */
package com.synevik.library.repository.storage.database;

import android.app.Application;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import app.draft.DDraftMessage;
import records.ChatRecord;

/** The SDK's local database: chat drafts and article ratings. */
@Database(entities = {DDraftMessage.class, ChatRecord.class}, version = 1, exportSchema = false)
public abstract class HcSdkDatabase extends RoomDatabase {
    public abstract DraftMessagesDao draftMessagesDao();

    public abstract ChatRecordsDao chatRecordsDao();

    /** Its callers run on the main thread, so queries are allowed there. */
    public static HcSdkDatabase getDatabase(Application application, boolean useInMemory) {
        // An in-memory database is lost when it is closed or the process ends; the other one is
        // stored in the file hc_sdk_database.
        RoomDatabase.Builder<HcSdkDatabase> builder = useInMemory
                ? Room.inMemoryDatabaseBuilder(application, HcSdkDatabase.class)
                : Room.databaseBuilder(application, HcSdkDatabase.class, "hc_sdk_database");
        return builder.allowMainThreadQueries().build();
    }
}
