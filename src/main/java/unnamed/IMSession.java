package unnamed;

import com.android.im.http.model.IMGiftBean;
import com.android.im.model.IMUser;
import com.android.im.model.message.GiftScene;
import com.android.im.model.newmsg.IMMessage;
import com.solvirix.live.data.DataRepository;
import com.solvirix.live.data.source.http.HttpDataSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The IM layer's side of live rooms: whether there is a signed-in user, gifts to a room's users and
 * texts to a room's group.
 */
public class IMSession {
    private static final IMSession INSTANCE = new IMSession();

    public static IMSession getInstance() {
        return INSTANCE;
    }

    /** Whether there is no signed-in user. */
    public boolean isNullUser() {
        return IMSender.getInstance().isNullUser();
    }

    /** A gift to a user in a live room, sent as a chat gift message (the backend charges it). */
    public IMMessage sendLiveGift(long conversationId, IMUser peer, IMGiftBean gift, GiftScene scene) {
        return IMSender.getInstance().sendGift(conversationId, peer, gift, scene);
    }

    /**
     * A text to a live room's group: extra holds the group id and the members' uids. It is not kept
     * in a conversation; it is shown through the dispatcher, posted (im/send, to uid 0) and then
     * marked sent or failed.
     */
    public IMMessage sendGroupText(String groupId, List<IMUser> members, String text) {
        IMMessage m = new IMMessage();
        m.fromId = DataRepository.getInstance().getMyUid();
        m.msgType = IMMessage.TYPE_TEXT;
        m.content = text;
        m.timestamp = System.currentTimeMillis();
        m.status = IMMessage.STATUS_SENDING;
        JSONArray uids = new JSONArray();
        for (IMUser member : members) {
            uids.put(member.getUid());
        }
        try {
            m.extra = new JSONObject().put("groupId", groupId).put("members", uids).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        MessageDispatcher dispatcher = IMCore.getInstance().getMessageDispatcher();
        dispatcher.dispatchNewMessage(m);
        Map<String, Object> fields = new HashMap<>();
        fields.put("to_uid", 0);
        fields.put("msg_type", m.msgType);
        fields.put("content", text);
        fields.put("extra", m.extra);
        DataRepository.getInstance().post("im/send", fields, new HttpDataSource.ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                m.status = IMMessage.STATUS_SENT;
                dispatcher.dispatchMessageStatusChanged(m);
            }

            @Override
            public void onFailure(Throwable error) {
                LogUtil.e("IMSession", error);
                m.status = IMMessage.STATUS_FAILED;
                dispatcher.dispatchMessageStatusChanged(m);
            }
        });
        return m;
    }
}
