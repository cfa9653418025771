package com.android.im.model.newmsg;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * One message of a conversation as the device keeps it. Its kind is msgType (the TYPE_ constants),
 * its delivery state status (the STATUS_ constants); extra holds the kind's own fields as JSON and
 * extensionData the parsed form of them (MsgGiftEntity, MsgGiftRequestEntity).
 */
public class IMMessage implements Serializable {
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_PICTURE = 2;
    public static final int TYPE_VOICE = 3;
    public static final int TYPE_GIFT = 4;
    public static final int TYPE_VIDEO_CALL = 5;
    public static final int TYPE_QUESTION = 6;
    public static final int TYPE_FRIEND_STATUS = 7;
    public static final int TYPE_GIFT_REQUEST = 8;
    public static final int TYPE_FRIEND_REQUEST = 9;

    public static final int STATUS_SENDING = 0;
    public static final int STATUS_SENT = 1;
    public static final int STATUS_FAILED = 2;
    public static final int STATUS_RECEIVED = 3;

    public long msgId;
    public long conversationId;
    public long fromId;
    public long toId;
    public int msgType;
    public String content;
    public long timestamp;
    public int status;
    public String extra;
    public Serializable extensionData;
    public String tranlatedContent;
    /** 0 not translated, 1 translating, 2 translated, 3 failed. */
    public int tranlateState;

    public JSONObject extraJson() {
        try {
            return extra == null || extra.isEmpty() ? new JSONObject() : new JSONObject(extra);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    @Override
    public String toString() {
        return "IMMessage{" + msgId + ", type=" + msgType + ", from=" + fromId + ", status=" + status + ", " + content + "}";
    }
}
