package unnamed;

import com.android.im.http.model.IMGiftBean;
import com.android.im.model.IMUser;
import com.android.im.model.message.GiftScene;
import com.android.im.model.newmsg.IMMessage;
import com.solvirix.live.data.DataRepository;
import com.solvirix.live.data.source.http.HttpDataSource;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the signed-in user's chat messages: each is stored as sending and shown, posted to the
 * backend (im/send), and then marked sent or failed from the answer.
 */
public class IMSender {
    private static final String TAG = "IMSender";
    private static final IMSender INSTANCE = new IMSender();

    public static IMSender getInstance() {
        return INSTANCE;
    }

    /** Whether there is no signed-in user to send as. */
    public boolean isNullUser() {
        // A uid of 0 stands for no signed-in user.
        return DataRepository.getInstance().getMyUid() == 0;
    }

    public IMMessage sendText(long conversationId, IMUser peer, String text) {
        return send(conversationId, peer, IMMessage.TYPE_TEXT, text, null);
    }

    public IMMessage sendPicture(long conversationId, IMUser peer, String pathOrUrl) {
        return send(conversationId, peer, IMMessage.TYPE_PICTURE, pathOrUrl, null);
    }

    /** A voice message: content is the recording's path, extra its duration in seconds. */
    public IMMessage sendVoice(long conversationId, IMUser peer, String path, int seconds) {
        try {
            return send(conversationId, peer, IMMessage.TYPE_VOICE, path, new JSONObject().put("duration", seconds));
        } catch (JSONException e) {
            // The keys are literals, so put cannot fail here. The checked exception is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }

    /** A gift message: content is the gift's name, extra the MsgGiftEntity fields (value is its price). */
    public IMMessage sendGift(long conversationId, IMUser peer, IMGiftBean gift, GiftScene scene) {
        try {
            JSONObject extra = new JSONObject().put("giftId", gift.getId()).put("name", gift.getName())
                    .put("image", gift.getImage()).put("animation", gift.getAnimation())
                    .put("giftType", gift.getGiftType()).put("value", gift.getValue()).put("kind", gift.getKind())
                    .put("voice", gift.isVoice()).put("scene", scene.value());
            return send(conversationId, peer, IMMessage.TYPE_GIFT, gift.getName(), extra);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private IMMessage send(long conversationId, IMUser peer, int type, String content, JSONObject extra) {
        // The peer's profile is stored before the message is dispatched, so the users table
        // already knows the peer by then.
        if (peer != null) {
            IMUserDao.getInstance().insertOrUpdate(peer);
        }
        IMMessage m = new IMMessage();
        m.conversationId = conversationId;
        m.msgType = type;
        m.content = content;
        // Extra is kept as JSON text. No extra stays null here and is posted as "".
        m.extra = extra == null ? null : extra.toString();
        return send(m);
    }

    /**
     * Sends the message as the signed-in user. A message already stored (a resend) is updated and
     * reported as a status change instead of a new message.
     */
    public IMMessage send(IMMessage m) {
        return send(m, true);
    }

    /** Unstored (a live room's group text), the message is only dispatched and posted. */
    IMMessage send(IMMessage m, boolean store) {
        // Decided before any field is overwritten. Only a stored message whose row still exists
        // counts as a resend. An unstored message is never looked up.
        boolean resend = store && m.msgId != 0 && IMStore.messages.queryById(m.msgId) != null;
        m.fromId = DataRepository.getInstance().getMyUid();
        // A message with no recipient goes to its conversation id. A group text has neither, so it
        // is posted to uid 0.
        if (m.toId == 0) {
            m.toId = m.conversationId;
        }
        // A resend keeps its first timestamp, so it keeps its place in query's timestamp order.
        if (m.timestamp == 0) {
            m.timestamp = System.currentTimeMillis();
        }
        // Set before storing and dispatching, so both the row and the listeners see the message as
        // sending.
        m.status = IMMessage.STATUS_SENDING;
        MessageDispatcher dispatcher = IMCore.getInstance().getMessageDispatcher();
        // A resend rewrites its own row and is reported as a status change, so lists do not add it
        // a second time.
        if (resend) {
            IMStore.messages.update(m);
            dispatcher.dispatchMessageStatusChanged(m);
        } else {
            if (store) {
                // Insert assigns msgId before the post, so finish later updates the same row.
                IMStore.messages.insert(m);
            }
            dispatcher.dispatchNewMessage(m);
        }
        Map<String, Object> fields = new HashMap<>();
        fields.put("to_uid", m.toId);
        fields.put("msg_type", m.msgType);
        fields.put("content", m.content == null ? "" : m.content);
        fields.put("extra", m.extra == null ? "" : m.extra);
        // The answer comes later. The message is returned still sending, and finish changes this
        // same object.
        DataRepository.getInstance().post("im/send", fields, new HttpDataSource.ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                finish(m, IMMessage.STATUS_SENT, store);
            }

            @Override
            public void onFailure(Throwable error) {
                LogUtil.e(TAG, "send " + m.msgId + " failed: " + error.getMessage());
                finish(m, IMMessage.STATUS_FAILED, store);
            }
        });
        return m;
    }

    /**
     * Unstored messages skip the update, but listeners hear the final status either way.
     */
    private void finish(IMMessage m, int status, boolean store) {
        m.status = status;
        if (store) {
            IMStore.messages.update(m);
        }
        IMCore.getInstance().getMessageDispatcher().dispatchMessageStatusChanged(m);
    }

    /** Tells the peer that the user is typing. */
    public void sendTyping(long conversationId) {
        Map<String, Object> fields = new HashMap<>();
        // The conversation id is posted as the peer's uid. A failure is only logged.
        fields.put("to_uid", conversationId);
        DataRepository.getInstance().post("im/typing", fields, new HttpDataSource.ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) {
            }

            @Override
            public void onFailure(Throwable error) {
                LogUtil.d(TAG, "typing failed: " + error.getMessage());
            }
        });
    }
}
