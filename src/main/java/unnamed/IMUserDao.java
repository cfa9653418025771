/*
 * Keeps each peer as one row of its uid and the IMUser's JSON text, written whole and read back
 * whole through IMDatabase; the class holds no state beyond its shared instance.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.im.model.IMUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The users table: the peers the IM layer knows, kept as IMUser's JSON by uid.
 */
public class IMUserDao {
    private static final String TABLE = "users";
    private static final IMUserDao INSTANCE = new IMUserDao();

    public static IMUserDao getInstance() {
        return INSTANCE;
    }

    public void insertOrUpdate(IMUser u) {
        ContentValues values = new ContentValues();
        values.put("uid", u.getUid());
        values.put("json", u.toJson().toString());
        // CONFLICT_REPLACE removes a row that clashes with the new one before inserting, so
        // storing a known user again overwrites it instead of failing.
        IMDatabase.get().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void delete(long uid) {
        IMDatabase.get().delete(TABLE, "uid = ?", IMDatabase.args(uid));
    }

    /** The stored user, or null when the uid is unknown. */
    public IMUser queryUser(long uid) {
        try (Cursor cursor = IMDatabase.get().query(TABLE, new String[]{"json"}, "uid = ?", IMDatabase.args(uid),
                null, null, null)) {
            // Only the first matching row is read, and the cursor closes with the try block; JSON
            // that cannot be parsed is logged and gives null, the same result as an unknown uid.
            return cursor.moveToFirst() ? IMUser.fromJson(new JSONObject(cursor.getString(0))) : null;
        } catch (JSONException e) {
            LogUtil.e("IMUserDao", e);
            return null;
        }
    }
}
