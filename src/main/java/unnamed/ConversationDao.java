package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.im.model.newmsg.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversations table, one row per peer (id = the peer's uid). A stored message updates its
 * conversation's last message and the peer's friend type, and a received one its unread count.
 */
public class ConversationDao {
    private static final String TABLE = "conversations";
    private static final ConversationDao INSTANCE = new ConversationDao();

    public static ConversationDao getInstance() {
        return INSTANCE;
    }

    /** The conversation with that peer, or null when there is none. */
    public ConversationPO queryConversationByConId(long id) {
        // Try-with-resources closes the cursor even when read throws.
        try (Cursor cursor = IMDatabase.get().query(TABLE, null, "id = ?", IMDatabase.args(id), null, null, null)) {
            return cursor.moveToFirst() ? read(cursor) : null;
        }
    }

    public void delete(long id) {
        IMDatabase.get().delete(TABLE, "id = ?", IMDatabase.args(id));
    }

    public void insertOrUpdate(ConversationPO po) {
        ContentValues values = new ContentValues();
        values.put("id", po.id);
        values.put("type", po.type);
        values.put("last_message", po.lastMessage);
        values.put("last_msg_type", po.lastMsgType);
        values.put("timestamp", po.timestamp);
        values.put("friend_status", po.friendStatus);
        values.put("unread", po.unread);
        // With CONFLICT_REPLACE a conflicting row is deleted and inserted again, so every column
        // is written from po and not only the changed ones.
        IMDatabase.get().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Marks the conversation's messages read. */
    public void clearUnread(long id) {
        // For a peer with no row this updates nothing and creates none.
        ContentValues values = new ContentValues();
        values.put("unread", 0);
        IMDatabase.get().update(TABLE, values, "id = ?", IMDatabase.args(id));
    }

    /** Every conversation, the latest first. */
    public List<ConversationPO> queryAll() {
        List<ConversationPO> list = new ArrayList<>();
        try (Cursor cursor = IMDatabase.get().query(TABLE, null, null, null, null, null, "timestamp DESC")) {
            while (cursor.moveToNext()) {
                list.add(read(cursor));
            }
        }
        return list;
    }

    /** Makes or updates the message's conversation (called by MessageStore.insert). */
    void onMessageStored(IMMessage m) {
        ConversationPO po = queryConversationByConId(m.conversationId);
        if (po == null) {
            po = new ConversationPO();
            po.id = m.conversationId;
            // New rows are always single chats, whatever the message.
            po.type = ConvType.SINGLE.ordinal();
            // Later changes reach the row through FriendStore.setFriendType.
            po.friendStatus = IMStore.friends.getFriendType(m.conversationId);
        }
        // A late message older than the stored one leaves the last message alone but still counts
        // as unread: stored 2000, arriving 1500. At an equal timestamp the message stored later
        // wins. A new row starts at 0, so its first message always sets it.
        if (m.timestamp >= po.timestamp) {
            po.lastMessage = m.content;
            po.lastMsgType = m.msgType;
            po.timestamp = m.timestamp;
        }
        // Only received messages add to unread; sent ones never do.
        if (m.status == IMMessage.STATUS_RECEIVED) {
            po.unread++;
        }
        insertOrUpdate(po);
    }

    private static ConversationPO read(Cursor cursor) {
        ConversationPO po = new ConversationPO();
        // getColumnIndexOrThrow throws IllegalArgumentException if the table lacks a column.
        po.id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
        po.type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
        po.lastMessage = cursor.getString(cursor.getColumnIndexOrThrow("last_message"));
        po.lastMsgType = cursor.getInt(cursor.getColumnIndexOrThrow("last_msg_type"));
        po.timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("timestamp"));
        po.friendStatus = cursor.getInt(cursor.getColumnIndexOrThrow("friend_status"));
        po.unread = cursor.getInt(cursor.getColumnIndexOrThrow("unread"));
        return po;
    }
}
