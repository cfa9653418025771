package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The friend types of the peers: -2 unknown, -1 none, 0 request sent, 1 friends, 2 incoming request.
 * A change is copied to the peer's conversation and to FriendTypeCache.
 */
public class FriendStore {
    private static final String TABLE = "friends";

    public int getFriendType(long uid) {
        try (Cursor cursor = IMDatabase.get().query(TABLE, new String[]{"type"}, "uid = ?", IMDatabase.args(uid),
                null, null, null)) {
            // No row reads as -2, unknown, the same value FriendTypeCache returns for a miss.
            return cursor.moveToFirst() ? cursor.getInt(0) : -2;
        }
    }

    public void setFriendType(long uid, int type) {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("type", type);
        SQLiteDatabase db = IMDatabase.get();
        // CONFLICT_REPLACE replaces a row that clashes on a unique key instead of failing.
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        ContentValues status = new ContentValues();
        status.put("friend_status", type);
        // A matching conversation gets the same status. update creates no row when none matches.
        db.update("conversations", status, "id = ?", IMDatabase.args(uid));
        FriendTypeCache.get().setFriendType(uid, type);
    }
}
