package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.common.architecture.base.BaseApplication;

/**
 * The IM layer's SQLite database on the device ("im.db"): messages, conversations, users and
 * friend types. Opened for the running application; a new application opens its own.
 */
class IMDatabase extends SQLiteOpenHelper {
    private static final String NAME = "im.db";
    private static final int VERSION = 1;

    private static IMDatabase instance;

    private final BaseApplication app;

    private IMDatabase(BaseApplication app) {
        super(app, NAME, null, VERSION);
        this.app = app;
    }

    /**
     * Reopens the helper when the running application is not the one it was opened for, closing
     * the old helper first. Synchronized so two threads never build two helpers at once.
     */
    static synchronized SQLiteDatabase get() {
        BaseApplication app = BaseApplication.getInstance();
        if (instance == null || instance.app != app) {
            if (instance != null) {
                instance.close();
            }
            instance = new IMDatabase(app);
        }
        // The first open runs onCreate, which builds the tables below.
        return instance.getWritableDatabase();
    }

    /**
     * Selection arguments for a single "= ?" placeholder. SQLite binds the number as text, and the
     * column's integer affinity compares it as a number.
     */
    static String[] args(long value) {
        return new String[]{String.valueOf(value)};
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE messages (msg_id INTEGER PRIMARY KEY AUTOINCREMENT, conversation_id INTEGER NOT NULL,"
                + " from_id INTEGER, to_id INTEGER, msg_type INTEGER, content TEXT, timestamp INTEGER, status INTEGER,"
                + " extra TEXT, translated_content TEXT, translate_state INTEGER)");
        // Serves MessageStore's per-conversation query and delete.
        db.execSQL("CREATE INDEX messages_conversation ON messages (conversation_id)");
        db.execSQL("CREATE TABLE conversations (id INTEGER PRIMARY KEY, type INTEGER, last_message TEXT,"
                + " last_msg_type INTEGER, timestamp INTEGER, friend_status INTEGER, unread INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE users (uid INTEGER PRIMARY KEY, json TEXT NOT NULL)");
        db.execSQL("CREATE TABLE friends (uid INTEGER PRIMARY KEY, type INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
