/*
 * Gives the app a single Room database holding the match history table, rebuilt whenever
 * BaseApplication.getInstance() returns a different object, plus a shared two-thread pool for
 * database writes.
 */
package com.solvirix.live.data.db.database;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.common.architecture.base.BaseApplication;
import com.solvirix.live.data.db.dao.VideoCallHistoryDao;
import com.solvirix.live.data.db.entity.VideoCallHistory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's Room database on the device ("app_room.db"). Opened for the running application; a new
 * application opens its own. Writes go through databaseWriteExecutor, off the main thread.
 */
@Database(entities = {VideoCallHistory.class}, version = 1, exportSchema = false)
public abstract class AppRoomDatabase extends RoomDatabase {
    // Both threads are daemons, so pending writes never keep the JVM running once other threads
    // end.
    public static final ExecutorService databaseWriteExecutor = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "room-write");
        thread.setDaemon(true);
        return thread;
    });

    private static AppRoomDatabase instance;
    private static BaseApplication instanceApp;

    public abstract VideoCallHistoryDao videoCallHistoryDao();

    // Synchronized so that two first callers cannot each build a database; the application is
    // compared by identity.
    public static synchronized AppRoomDatabase getDatabase() {
        BaseApplication app = BaseApplication.getInstance();
        if (instance == null || instanceApp != app) {
            // The old database is closed before it is replaced, so anyone still holding it or one
            // of its DAOs holds a closed database.
            if (instance != null) {
                instance.close();
            }
            instance = Room.databaseBuilder(app, AppRoomDatabase.class, "app_room.db").build();
            instanceApp = app;
        }
        return instance;
    }
}
