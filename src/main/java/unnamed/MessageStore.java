/*
 * Maps IMMessage fields to the messages table's columns in one place, values() for writing and
 * read() for reading, so a new field needs both plus its column. insert and read both end in
 * parseExtension, which fills extensionData from extra for gifts and gift requests only, so those
 * messages carry their parsed entity whether just stored or loaded. insert and deleteConversation
 * also reach ConversationDao, keeping the conversation row in step with its messages.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.im.model.newmsg.IMMessage;
import com.android.im.model.newmsg.MsgGiftEntity;
import com.android.im.model.newmsg.MsgGiftRequestEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages table. A stored message updates its conversation; messages read back get their
 * extensionData parsed from extra (a gift's or a gift request's fields).
 */
public class MessageStore {
    private static final String TABLE = "messages";

    /** Stores the message, assigning its msgId when that is 0, and updates its conversation. */
    public IMMessage insert(IMMessage m) {
        ContentValues values = values(m);
        // A message that already has an id is written under it, and CONFLICT_REPLACE replaces the
        // stored row with that id; without an id the column is left out, so the insert supplies
        // it.
        if (m.msgId != 0) {
            values.put("msg_id", m.msgId);
        }
        long id = IMDatabase.get().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (m.msgId == 0) {
            // insertWithOnConflict returns the new row's id, or -1 when the insert fails, and that
            // value becomes msgId.
            m.msgId = id;
        }
        parseExtension(m);
        // Runs after the id and extensionData are set, so the conversation update sees the message
        // as stored.
        ConversationDao.getInstance().onMessageStored(m);
        return m;
    }

    public void update(IMMessage m) {
        // values() holds no msg_id, so the row keeps its id while every other column is
        // overwritten with the message's current fields.
        IMDatabase.get().update(TABLE, values(m), "msg_id = ?", IMDatabase.args(m.msgId));
    }

    /** The conversation's messages, oldest first. */
    public List<IMMessage> query(long conversationId) {
        List<IMMessage> list = new ArrayList<>();
        try (Cursor cursor = IMDatabase.get().query(TABLE, null, "conversation_id = ?",
                IMDatabase.args(conversationId), null, null, "timestamp, msg_id")) {
            while (cursor.moveToNext()) {
                list.add(read(cursor));
            }
        }
        return list;
    }

    public IMMessage queryById(long msgId) {
        try (Cursor cursor = IMDatabase.get().query(TABLE, null, "msg_id = ?", IMDatabase.args(msgId),
                null, null, null)) {
            // Null when no row has that id.
            return cursor.moveToFirst() ? read(cursor) : null;
        }
    }

    /** Deletes the conversation's messages and the conversation itself. */
    public void deleteConversation(long conversationId) {
        IMDatabase.get().delete(TABLE, "conversation_id = ?", IMDatabase.args(conversationId));
        // The messages are deleted first, then the conversation row.
        ConversationDao.getInstance().delete(conversationId);
    }

    private static ContentValues values(IMMessage m) {
        ContentValues values = new ContentValues();
        values.put("conversation_id", m.conversationId);
        values.put("from_id", m.fromId);
        values.put("to_id", m.toId);
        values.put("msg_type", m.msgType);
        values.put("content", m.content);
        values.put("timestamp", m.timestamp);
        values.put("status", m.status);
        values.put("extra", m.extra);
        values.put("translated_content", m.tranlatedContent);
        values.put("translate_state", m.tranlateState);
        return values;
    }

    private static IMMessage read(Cursor cursor) {
        IMMessage m = new IMMessage();
        // The query asked for every column, and getColumnIndexOrThrow throws
        // IllegalArgumentException if a column named here is absent.
        m.msgId = cursor.getLong(cursor.getColumnIndexOrThrow("msg_id"));
        m.conversationId = cursor.getLong(cursor.getColumnIndexOrThrow("conversation_id"));
        m.fromId = cursor.getLong(cursor.getColumnIndexOrThrow("from_id"));
        m.toId = cursor.getLong(cursor.getColumnIndexOrThrow("to_id"));
        m.msgType = cursor.getInt(cursor.getColumnIndexOrThrow("msg_type"));
        m.content = cursor.getString(cursor.getColumnIndexOrThrow("content"));
        m.timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("timestamp"));
        m.status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
        m.extra = cursor.getString(cursor.getColumnIndexOrThrow("extra"));
        m.tranlatedContent = cursor.getString(cursor.getColumnIndexOrThrow("translated_content"));
        m.tranlateState = cursor.getInt(cursor.getColumnIndexOrThrow("translate_state"));
        parseExtension(m);
        return m;
    }

    /** A gift message carries its MsgGiftEntity's fields in extra, a gift request its MsgGiftRequestEntity's. */
    private static void parseExtension(IMMessage m) {
        // An entity that is already set is kept, so inserting an object that already carries one
        // does not parse extra again.
        if (m.extensionData != null) {
            return;
        }
        if (m.msgType == IMMessage.TYPE_GIFT) {
            m.extensionData = MsgGiftEntity.fromJson(m.extraJson());
        } else if (m.msgType == IMMessage.TYPE_GIFT_REQUEST) {
            m.extensionData = MsgGiftRequestEntity.fromJson(m.extraJson());
        }
    }
}
